/*
 * Reads the bundled address XML resource with a pull parser on the calling thread and hands
 * province, city and area lists to the callback before returning. A start tag for province, city
 * or area appends an item built from its postcode and name attributes to the province list or to
 * the pending city or area list. End tags close groups: a city end moves its pending areas into
 * the current province's group, and a province end moves the pending cities and that group into
 * the outer lists. For well-nested XML, provinces index i lines up with cities.get(i) and
 * areas.get(i), and city j of that province lines up with areas.get(i).get(j).
 */
package com.quanevan.tyty.inst.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.quanevan.tyty.inst.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import address.AddressItem;

/**
 * 加载地址数据的工具类（纯逻辑层）
 * 负责解析XML资源文件，返回省市区三级联动数据
 * 不处理任何UI逻辑，为View层提供数据支持
 */
public class AddressLoader {

    /**
     * 地址数据加载回调接口
     */
    public interface AddressCallback {
        /**
         * 地址数据加载完成回调
         *
         * @param provinces 省份数据列表
         * @param cities    城市数据列表（二级）
         * @param areas     区县数据列表（三级）
         */
        void onAddressesLoaded(List<AddressItem<String>> provinces,
                               List<List<AddressItem<String>>> cities,
                               List<List<List<AddressItem<String>>>> areas);
    }

    /**
     * 加载XML文件中的地址数据（通过回调返回结果）
     * 在调用线程中解析，解析后通过回调返回给调用者
     *
     * @param context  上下文对象
     * @param callback 加载结果回调
     */
    public void loadAddresses(Context context, AddressCallback callback) {
        // 初始化省市区数据结构
        List<AddressItem<String>> provinces = new ArrayList<>();
        // Example: province P holding city C1 with areas A1 and A2, and city C2 with area A3, ends
        // as provinces [P], cities [[C1, C2]] and areas [[[A1, A2], [A3]]].
        List<List<AddressItem<String>>> cities = new ArrayList<>();
        List<List<List<AddressItem<String>>>> areas = new ArrayList<>();

        XmlResourceParser parser = null;
        try {
            // 临时列表：用于暂存每个层级的子项
            List<AddressItem<String>> currentCities = new ArrayList<>();
            List<AddressItem<String>> currentAreas = new ArrayList<>();
            // Holds one area list per closed city of the province being read.
            List<List<AddressItem<String>>> provinceAreas = new ArrayList<>();

            // 获取XML资源
            parser = context.getResources().getXml(R.xml.address);
            int eventType = parser.getEventType();

            // 遍历XML所有事件（直到文档结束）
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName;
                switch (eventType) {
                    // 解析标签开始
                    case XmlPullParser.START_TAG:
                        nodeName = parser.getName();
                        // 处理省/市/区县标签
                        if ("area".equals(nodeName) || "city".equals(nodeName) || "province".equals(nodeName)) {
                            // getAttributeValue with a null namespace returns null for a missing
                            // attribute, so an item can carry a null postcode or name.
                            String postcode = parser.getAttributeValue(null, "postcode");
                            String name = parser.getAttributeValue(null, "name");
                            // 省份数据
                            if ("province".equals(nodeName)) {
                                provinces.add(new AddressItem<>(0, postcode, name));
                            }
                            // 城市数据
                            if ("city".equals(nodeName)) {
                                currentCities.add(new AddressItem<>(0, postcode, name));
                            }

                            // 县区数据
                            if ("area".equals(nodeName)) {
                                currentAreas.add(new AddressItem<>(0, postcode, name));
                            }
                        }
                        break;

                    // 解析标签结束
                    case XmlPullParser.END_TAG:
                        nodeName = parser.getName();
                        // 一个city遍历结束，将整理好的area加入集合
                        if ("city".equals(nodeName)) {
                            // A fresh list is created instead of clearing this one, because the
                            // list just added is kept by reference in provinceAreas.
                            provinceAreas.add(currentAreas);
                            currentAreas = new ArrayList<>();
                        }
                        // 一个province遍历结束，将city、area集合加入
                        if ("province".equals(nodeName)) {
                            // For the same reason, new lists start the next province, since cities
                            // and areas keep these ones by reference.
                            cities.add(currentCities);
                            currentCities = new ArrayList<>();
                            areas.add(provinceAreas);
                            provinceAreas = new ArrayList<>();

                        }
                        break;
                }
                // 移动到下一个事件
                eventType = parser.next();
            }
        } catch (Resources.NotFoundException e) {
            // 资源未找到异常
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            // XML解析异常
            e.printStackTrace();
        } catch (IOException e) {
            // 输入输出异常
            e.printStackTrace();
        } finally {
            // Closing in finally releases the parser on both the normal path and the exception
            // path.
            if (parser != null) {
                parser.close();
            }
        }

        // 回调返回加载结果
        if (callback != null) {
            // The callback runs even after a caught exception and receives whatever was collected,
            // which may be empty; a null callback discards the result.
            callback.onAddressesLoaded(provinces, cities, areas);
        }
    }
}
