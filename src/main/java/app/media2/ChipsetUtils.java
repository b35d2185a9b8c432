/*
 * Decides whether the device's CPU hardware string names a high-end chip and builds TRTC video
 * encoder settings for a screen scale level. isHighEndChipset reads the hardware string from
 * DeviceInfo, picks a vendor branch by substring, parses the model number and compares it with a
 * threshold; findMtkModel supplies the MT-number for the third branch. createVideoEncParam sets
 * the fields shared by every level, then hands the object to one of two level tables and returns
 * it. The chipset check and the encoder tables share no state.
 */
package app.media2;

import android.text.TextUtils;

import app.torlelix.DeviceInfo;

import com.tencent.trtc.TRTCCloudDef;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChipsetUtils {

	public static boolean isHighEndChipset() {
        String chipsetName = DeviceInfo.getCpuHardware();
        // A null or empty hardware string is treated as not high-end.
        if (TextUtils.isEmpty(chipsetName)) {
            return false;
        }
        int capacity = 0;
        try {
            // The text after the first "SM" must be digits only: "Qualcomm SM8250" splits into
            // "Qualcomm " and "8250", and 8250 >= 8150 gives true. Any trailing text makes
            // parseInt throw, and the catch below returns false.
            if (chipsetName.contains("Qualcomm")) {
                // 高通
                if (chipsetName.contains("SDM845")) {
                    return true;
                } else if (chipsetName.contains("SM")) {
                    capacity = Integer.parseInt(chipsetName.split("SM")[1]);
                    if (capacity >= 8150) {
                        return true;
                    }
                }
            } else if (chipsetName.contains("Kirin")) {
                // 海思
                capacity = Integer.parseInt(chipsetName.split("Kirin")[1]);
                if (capacity == 820 || capacity >= 980) {
                    return true;
                }
            } else if (findMtkModel(chipsetName) != null) {// 联发科
                String model = findMtkModel(chipsetName);
                String[] strs = null;
                if (model.contains("MT")) {
                    strs = model.split("MT");
                } else if (model.contains("mt")) {
                    strs = model.split("mt");
                }
                capacity = Integer.parseInt(strs[1]);
                if (capacity >= 6885) {
                    return true;
                }
            }// 其他芯片默认 false
        } catch (Exception e) {
            return false;
        }

        return false;
    }

	/**
	 * The frame rate of 15 and landscape mode are set before branching, so both tables keep them.
	 * A level outside 0 to 13 returns an object with only these two fields set.
	 */
	public static TRTCCloudDef.TRTCVideoEncParam createVideoEncParam(int screenScaleLevel, boolean wantSmooth) {
		TRTCCloudDef.TRTCVideoEncParam params = new TRTCCloudDef.TRTCVideoEncParam();
		params.videoFps = 15;
		params.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;

		if (wantSmooth) {
			return applySmoothEncParams(screenScaleLevel, params);
		} else {
			return applyNormalEncParams(screenScaleLevel, params);
		}
	}

	/**
	 * The minimum bitrate is 0 at every level, so only the target bitrate differs from the smooth
	 * table. The resolution ids here match the smooth table level for level.
	 */
	private static TRTCCloudDef.TRTCVideoEncParam applyNormalEncParams(int screenScaleLevel, TRTCCloudDef.TRTCVideoEncParam params) {
		switch (screenScaleLevel) {
			case 0:
				params.videoResolution = 64;
				params.videoBitrate = 1000;
				params.minVideoBitrate = 0;
				break;
			case 1:
				params.videoResolution = 62;
				params.videoBitrate = 600;
				params.minVideoBitrate = 0;
				break;
			case 2:
				params.videoResolution = 56;
				params.videoBitrate = 250;
				params.minVideoBitrate = 0;
				break;
			case 3:
				params.videoResolution = 54;
				params.videoBitrate = 200;
				params.minVideoBitrate = 0;
				break;
			case 4:
				params.videoResolution = 50;
				params.videoBitrate = 100;
				params.minVideoBitrate = 0;
				break;
			case 5:
				params.videoResolution = 108;
				params.videoBitrate = 550;
				params.minVideoBitrate = 0;
				break;
			case 6:
				params.videoResolution = 7;
				params.videoBitrate = 350;
				params.minVideoBitrate = 0;
				break;
			case 7:
				params.videoResolution = 60;
				params.videoBitrate = 400;
				params.minVideoBitrate = 0;
				break;
			case 8:
				params.videoResolution = 104;
				params.videoBitrate = 250;
				params.minVideoBitrate = 0;
				break;
			case 9:
				params.videoResolution = 102;
				params.videoBitrate = 200;
				params.minVideoBitrate = 0;
				break;
			case 10:
				params.videoResolution = 52;
				params.videoBitrate = 150;
				params.minVideoBitrate = 0;
				break;
			case 11:
				params.videoResolution = 3;
				params.videoBitrate = 100;
				params.minVideoBitrate = 0;
				break;
			case 12:
				params.videoResolution = 1;
				params.videoBitrate = 80;
				params.minVideoBitrate = 0;
				break;
			case 13:
				params.videoResolution = 110;
				params.videoBitrate = 850;
				params.minVideoBitrate = 0;
				break;
			default:
				break;
		}
		return params;
	}

	/**
	 * The minimum bitrate equals the target bitrate at every level. Levels 0 to 4 and 13 use lower
	 * targets than the normal table (level 0: 900 against 1000). Levels 5 to 12 use the same
	 * targets.
	 */
	private static TRTCCloudDef.TRTCVideoEncParam applySmoothEncParams(int screenScaleLevel, TRTCCloudDef.TRTCVideoEncParam params) {
		switch (screenScaleLevel) {
			case 0:
				params.videoResolution = 64;
				params.videoBitrate = 900;
				params.minVideoBitrate = 900;
				break;
			case 1:
				params.videoResolution = 62;
				params.videoBitrate = 500;
				params.minVideoBitrate = 500;
				break;
			case 2:
				params.videoResolution = 56;
				params.videoBitrate = 200;
				params.minVideoBitrate = 200;
				break;
			case 3:
				params.videoResolution = 54;
				params.videoBitrate = 180;
				params.minVideoBitrate = 180;
				break;
			case 4:
				params.videoResolution = 50;
				params.videoBitrate = 80;
				params.minVideoBitrate = 80;
				break;
			case 5:
				params.videoResolution = 108;
				params.videoBitrate = 550;
				params.minVideoBitrate = 550;
				break;
			case 6:
				params.videoResolution = 7;
				params.videoBitrate = 350;
				params.minVideoBitrate = 350;
				break;
			case 7:
				params.videoResolution = 60;
				params.videoBitrate = 400;
				params.minVideoBitrate = 400;
				break;
			case 8:
				params.videoResolution = 104;
				params.videoBitrate = 250;
				params.minVideoBitrate = 250;
				break;
			case 9:
				params.videoResolution = 102;
				params.videoBitrate = 200;
				params.minVideoBitrate = 200;
				break;
			case 10:
				params.videoResolution = 52;
				params.videoBitrate = 150;
				params.minVideoBitrate = 150;
				break;
			case 11:
				params.videoResolution = 3;
				params.videoBitrate = 100;
				params.minVideoBitrate = 100;
				break;
			case 12:
				params.videoResolution = 1;
				params.videoBitrate = 80;
				params.minVideoBitrate = 80;
				break;
			case 13:
				params.videoResolution = 110;
				params.videoBitrate = 750;
				params.minVideoBitrate = 750;
				break;
			default:
				break;
		}
		return params;
	}

    /**
     * Returns the first case-insensitive "MT" followed by four digits, or null if none is found.
     * "mt6765" matches. "MT67651" yields "MT6765" because the pattern stops after four digits.
     */
    public static String findMtkModel(String chipset) {
        String regExpression = "[M][T]\\d{4}";
        Pattern pattern = Pattern.compile(regExpression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(chipset);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }
}
