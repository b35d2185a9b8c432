package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.ServiceResponse;
import java.io.Serializable;
import java.util.List;

public class SeriesResponse extends ServiceResponse implements Serializable {
    public List<SeriesResponse.Series> seriesList;

    public List<SeriesResponse.Series> getSeriesList() {
        return seriesList;
    }

    public static class Series implements Serializable {
        public String seriesId;
        public int instId;
        public String seriesTitle;
        public String appTitlePhotoUrl;
        public String appBackPhotoUrl;
        public String seriesPhotoUrl;

        public String getSeriesId() {
            return seriesId;
        }

        public int getInstId() {
            return instId;
        }

        public String getSeriesTitle() {
            return seriesTitle;
        }

        public String getAppTitlePhotoUrl() {
            return appTitlePhotoUrl;
        }

        public String getAppBackPhotoUrl() {
            return appBackPhotoUrl;
        }

        public String getSeriesPhotoUrl() {
            return seriesPhotoUrl;
        }
    }
}
