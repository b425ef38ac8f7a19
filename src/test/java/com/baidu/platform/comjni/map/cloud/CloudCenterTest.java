package com.baidu.platform.comjni.map.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudRgcInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchInfo;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.LocalSearchInfo;
import com.baidu.mapapi.http.HttpClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MapCloudApi;

/** issue 5: a cloud search, a detail search and a reverse geocode through `a` reach the CloudListener. */
@RunWith(RobolectricTestRunner.class)
public class CloudCenterTest {
    private Object result;
    private int status;

    @Test
    public void searchDetailAndRgcReachListener() throws Exception {
        JsonObject seed = JsonParser.parseString("{\"campuses\":["
                + "{\"id\":\"c1\",\"name\":\"东校区\",\"address\":\"北京市海淀区中关村大街1号\",\"phone\":\"010-1\",\"lat\":39.98,\"lng\":116.31},"
                + "{\"id\":\"c2\",\"name\":\"西校区\",\"address\":\"北京市朝阳区建国路2号\",\"phone\":\"010-2\",\"lat\":39.91,\"lng\":116.47}]}")
                .getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        MapCloudApi.register(server, seed);
        server.start();
        System.setProperty("map.api.host", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            CloudManager manager = CloudManager.getInstance();
            manager.init();
            manager.registerListener(new CloudListener() {
                @Override
                public void onGetSearchResult(CloudSearchResult r, int s) {
                    result = r;
                    status = s;
                }

                @Override
                public void onGetDetailSearchResult(DetailSearchResult r, int s) {
                    result = r;
                    status = s;
                }

                @Override
                public void onGetCloudRgcResult(CloudRgcResult r, int s) {
                    result = r;
                    status = s;
                }
            });
            LocalSearchInfo local = new LocalSearchInfo();
            local.ak = "ak1";
            local.geoTableId = 1;
            local.q = "校区";
            local.region = "朝阳";

            HttpClient.setAuthToken(null);
            assertFalse(manager.localSearch(local));
            assertEquals(-4, status);

            HttpClient.setAuthToken("tok");
            manager.localSearch(local);
            CloudSearchResult search = await();
            assertEquals(0, status);
            assertEquals(1, search.poiList.size());
            assertEquals("西校区", search.poiList.get(0).title);
            assertEquals("010-2", search.poiList.get(0).extras.get("phone"));

            DetailSearchInfo detail = new DetailSearchInfo();
            detail.ak = "ak1";
            detail.geoTableId = 1;
            detail.uid = "c1";
            manager.detailSearch(detail);
            DetailSearchResult found = await();
            assertEquals(0, status);
            assertEquals("东校区", found.poiInfo.title);
            assertEquals(39.98, found.poiInfo.latitude, 1e-9);

            CloudRgcInfo rgc = new CloudRgcInfo();
            rgc.geoTableId = 1;
            rgc.location = "39.97,116.30";
            manager.rgcSearch(rgc);
            CloudRgcResult address = await();
            assertEquals(0, status);
            assertEquals("北京市海淀区中关村大街1号", address.address);

            rgc.location = "north";
            manager.rgcSearch(rgc);
            await();
            assertEquals(2, status);
        } finally {
            server.stop(0);
            System.clearProperty("map.api.host");
            HttpClient.setAuthToken(null);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T await() throws InterruptedException {
        result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (T) result;
    }
}
