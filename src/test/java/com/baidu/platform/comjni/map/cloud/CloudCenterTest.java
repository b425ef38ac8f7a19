/*
 * Runs CloudManager's local search, detail search and reverse geocode end to end under Robolectric
 * and checks what each delivers to one registered CloudListener. Each callback stores its result
 * object and status in the shared fields. await clears the result and blocks until a callback
 * fills it again, so each asynchronous request is followed by one await. HttpClient's auth token
 * is first cleared to check the status reported without one, then set, and it is reset in finally.
 */
package com.baidu.platform.comjni.map.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudRgcInfo;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchInfo;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.cloud.LocalSearchInfo;
import com.baidu.mapapi.http.HttpClient;
import com.fendaria.edu.teacher.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cloud search, a detail search and a reverse geocode through `a` reach the CloudListener, a reply that is not JSON too. */
@RunWith(RobolectricTestRunner.class)
public class CloudCenterTest {
    /**
     * Written by whichever callback ran last; await clears result first so a stale value cannot
     * satisfy the next wait.
     */
    private Object result;
    private int status;

    @Test
    public void searchDetailAndRgcReachListener() {
        // map.api.host points at the stand-in server: the seed's campuses c1 东校区 (朝阳) and c2 西校区 (海淀)
        TestApp.server();
        try {
            CloudManager manager = CloudManager.getInstance();
            manager.init();
            CloudListener listener = new CloudListener() {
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
            };
            manager.registerListener(listener);
            LocalSearchInfo local = new LocalSearchInfo();
            local.ak = "ak1";
            local.geoTableId = 1;
            local.q = "校区";
            local.region = "海淀";

            HttpClient.setAuthToken(null);
            // No await follows, so the failure status must already have reached the listener when
            // localSearch returns false.
            assertFalse(manager.localSearch(local));
            assertEquals(-4, status);

            HttpClient.setAuthToken("tok");
            manager.localSearch(local);
            CloudSearchResult search = await();
            assertEquals(0, status);
            // With the query and region set above, the served data yields exactly one match,
            // checked by title and by its phone extra.
            assertEquals(1, search.poiList.size());
            assertEquals("西校区", search.poiList.get(0).title);
            assertEquals("010-66660002", search.poiList.get(0).extras.get("phone"));

            DetailSearchInfo detail = new DetailSearchInfo();
            detail.ak = "ak1";
            detail.geoTableId = 1;
            detail.uid = "c1";
            manager.detailSearch(detail);
            DetailSearchResult found = await();
            assertEquals(0, status);
            assertEquals("东校区", found.poiInfo.title);
            assertEquals(39.9219, found.poiInfo.latitude, 1e-9);

            CloudRgcInfo rgc = new CloudRgcInfo();
            rgc.geoTableId = 1;
            rgc.location = "39.92,116.44";
            manager.rgcSearch(rgc);
            CloudRgcResult address = await();
            assertEquals(0, status);
            assertEquals("北京市朝阳区花园路1号", address.address);

            // A location that is not a coordinate pair; the test still expects a listener call,
            // with status 2.
            rgc.location = "north";
            manager.rgcSearch(rgc);
            await();
            assertEquals(2, status);

            // a reply that is not JSON still reaches the listener
            a center = new a();
            center.a(listener);
            center.c(null);
            center.f("<html>");
            // Checked without waiting, so the listener must be called during the call to f.
            assertEquals(-3, status);
        } finally {
            // Clears the token even when an assertion fails, so later tests do not start with one
            // set.
            HttpClient.setAuthToken(null);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T await() {
        result = null;
        // Blocks through TestApp.waitUntil until a callback stores a non-null result.
        TestApp.waitUntil(() -> result != null);
        return (T) result;
    }
}
