/*
 * Drives the company map screens as a user would, starting from the main screen. The helpers from
 * SearchMapStart start the backend, open the main screen, give the intent a screen started, wait,
 * and find rows and texts, while LaidOut.tap does the taps. setUp starts the server, clears the
 * history singleton and turns GPS on, and tearDown stops the server. open() builds each following
 * screen from the intent the previous screen started, after checking that intent's target. The
 * tests cover the nearby list and the company profile, map clusters, the place search and its
 * history, handing off navigation to an installed map app, the distance filter, the empty and
 * location-off states, and the touch, adapter and footer handling of the empty list.
 */
package com.zaltario.amap.activity;

import static com.zaltario.view.SearchMapStart.findText;
import static com.zaltario.view.SearchMapStart.mainScreen;
import static com.zaltario.view.SearchMapStart.next;
import static com.zaltario.view.SearchMapStart.rowOf;
import static com.zaltario.view.SearchMapStart.settle;
import static com.zaltario.view.SearchMapStart.texts;
import static com.zaltario.view.SearchMapStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import backend.BackendServer;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.RelationHistoryEntity;
import com.example.uilibrary.R;
import com.zaltario.amap.cluster.Cluster;
import com.zaltario.amap.cluster.LocationEntity;
import com.zaltario.interfaces.OnNetWorkErrorListener;
import com.zaltario.view.LaidOut;
import com.zaltario.view.SearchMapStart;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.recyclerview.ArrowRefreshHeader;
import com.zaltario.widget.recyclerview.LoadingFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Companies near the stand-in position, the company map, its place search and navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class MapJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before any screen loads data; tearDown stops it.
        SearchMapStart.server();
        app = RuntimeEnvironment.getApplication();
        // Cleared so that getInstance builds a new manager for this test instead of returning the
        // one a previous test used.
        SearchHistoryManager.instance = null;
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS on, the nearby screens have a position; nearbyRules turns it off to reach the
        // settings path.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws Exception {
        SearchMapStart.stop();
    }

    /**
     * Checks that a screen was started and that it is the expected class, then builds that screen
     * from the same intent, runs it through setup, and lets it settle for 800 ms.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(800);
        return activity;
    }

    /** From the me tab's nearby entry to the list around the device position. */
    private NearbyCompanyActivity nearbyFromMeTab(NewMainActivity main) throws Exception {
        main.findViewById(R.id.nav_item_me).performClick();
        settle(800);
        main.findViewById(R.id.my_nearby_company_layout).performClick();
        // next gives the intent the main screen started after the tap, or null if there was none,
        // which open then reports.
        NearbyCompanyActivity nearby = open(NearbyCompanyActivity.class, next(main, 3000));
        // The list is ready once the first company's name shows, within 5000 ms.
        assertTrue(waitForText(nearby.findViewById(R.id.nearby_company_recycle_list), "京华软件科技有限公司", 5000));
        return nearby;
    }

    @Test
    public void companiesNearMeNearestFirstToTheirProfile() throws Exception {
        NewMainActivity main = mainScreen("13800000001");
        NearbyCompanyActivity nearby = nearbyFromMeTab(main);
        ViewGroup list = nearby.findViewById(R.id.nearby_company_recycle_list);
        // The name view's text holds more than the name, so the expected strings are the full
        // texts of the first three rows.
        assertEquals(Arrays.asList("京华软件科技有限公司存续", "长安金融服务有限公司存续", "正阳建设工程有限公司存续"),
                texts(list, R.id.nearby_company_name).subList(0, 3));
        // The total shown above the list is 8.
        assertTrue(findText(nearby.findViewById(R.id.tv_list_totalnum), "8") != null);

        LaidOut.tap(rowOf(list, "京华软件科技有限公司"));
        Intent profile = next(nearby, 2000);
        assertEquals(CompanyDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets the tapped row's company as the serialized "bean" extra; its code is
        // M0001.
        assertEquals("M0001", ((ItemEntity) profile.getSerializableExtra("bean")).getCode());
    }

    @Test
    public void mapClusterTapListsItsCompaniesAndAPlaceSearchMovesTheMap() throws Exception {
        NewMainActivity main = mainScreen("13800000001");
        NearbyCompanyActivity nearby = nearbyFromMeTab(main);
        LaidOut.tap(nearby.findViewById(R.id.rl_right));
        AMapMainActivity map = open(AMapMainActivity.class, next(nearby, 3000));
        settle(1500);
        MapView mapView = map.findViewById(R.id.mv_map);
        AMap amap = mapView.getMap();
        Marker cluster = null;
        // Keeps the Cluster marker with the highest count; markers that carry any other object are
        // skipped.
        for (Marker m : amap.getMapScreenMarkers()) {
            if (m.getObject() instanceof Cluster && (cluster == null
                    || ((Cluster) m.getObject()).getClusterCount() > ((Cluster) cluster.getObject()).getClusterCount())) cluster = m;
        }
        assertNotNull("no cluster of companies on the map", cluster);
        int count = ((Cluster) cluster.getObject()).getClusterCount();

        // a tap on the cluster shows its window, a tap on the window lists its companies
        tap(mapView, amap.getProjection().toScreenLocation(cluster.getPosition()));
        // Once tapped, the cluster's title reads its count followed by "家公司，点击查看".
        assertEquals(count + "家公司，点击查看", cluster.getTitle());
        // The info window is taken to be the map view's last child.
        View window = mapView.getChildAt(mapView.getChildCount() - 1);
        // The window is placed by translation, so its centre is its left/top plus the translation
        // plus half its size.
        tap(mapView, new Point((int) (window.getLeft() + window.getTranslationX() + window.getWidth() / 2),
                (int) (window.getTop() + window.getTranslationY() + window.getHeight() / 2)));
        // The list opened from the window holds exactly as many companies as the cluster counted.
        NearbyCompanyActivity listed = open(NearbyCompanyActivity.class, next(map, 3000));
        assertEquals(count, texts(listed.findViewById(R.id.nearby_company_recycle_list), R.id.nearby_company_name).size());

        // the place search: a company picked there becomes the map's centre
        LaidOut.tap(map.findViewById(R.id.amap_search_layout));
        settle(300);
        // The search is started for a result; its intent is kept so the result can be handed back
        // to the map.
        ShadowActivity.IntentForResult asked = shadowOf(map).getNextStartedActivityForResult();
        SearchNavigateCompanyActivity search = open(SearchNavigateCompanyActivity.class, asked.intent);
        ((EditText) search.findViewById(R.id.navigate_inputEtView)).setText("王府井");
        settle(1000);
        ViewGroup found = search.findViewById(R.id.navigate_search_result_list);
        assertTrue(waitForText(found, "王府井百货股份有限公司", 5000));
        LaidOut.tap(rowOf(found, "王府井百货股份有限公司"));
        // Picking a company ends the search with result code 1001.
        assertEquals(1001, shadowOf(search).getResultCode());
        // The search screen's code and data are passed by hand to the map's result handler.
        shadowOf(map).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        settle(1500);
        // The camera now centres on the picked company, at latitude 39.9142 within 0.0001.
        assertEquals(39.9142, amap.getCameraPosition().target.latitude, 0.0001);
        Dialog checklist = ShadowDialog.getLatestDialog();
        // The dialog shown next names the picked company.
        assertTrue(findText(checklist.getWindow().getDecorView(), "王府井百货股份有限公司附近发现") != null);
        LaidOut.tap(checklist.findViewById(R.id.dialog_amap_btn));
        Intent around = next(map, 2000);
        assertEquals(NearbyCompanyActivity.class.getName(), around.getComponent().getClassName());
        // The dialog's button opens the nearby list with pagertype 1006.
        assertEquals(1006, around.getIntExtra("pagertype", 0));
        // The history stores the text that was typed, "王府井", not the name of the company that was
        // picked; its newest entry comes first.
        assertEquals("王府井", ((RelationHistoryEntity) SearchHistoryManager.getInstance().getHistory(app, "search_navigate_history", null).get(0)).getName());
    }

    @Test
    public void thePlaceSearchsDeleteButtonEmptiesItsHistory() throws Exception {
        mainScreen("13800000001");
        RelationHistoryEntity earlier = new RelationHistoryEntity();
        earlier.setName("王府井");
        // The history is filled before the search screen opens, so the screen shows it on start.
        SearchHistoryManager.getInstance().addHistory(app, earlier, "search_navigate_history", RelationHistoryEntity.class);
        SearchNavigateCompanyActivity search = open(SearchNavigateCompanyActivity.class, new Intent(app, SearchNavigateCompanyActivity.class));
        ViewGroup history = search.findViewById(R.id.rv_navigate_historysearch_list);
        assertTrue(waitForText(history, "王府井", 2000));

        LaidOut.tap(search.findViewById(R.id.iv_navigate_historysearch_delete));
        settle(300);
        assertTrue(SearchHistoryManager.getInstance().getHistory(app, "search_navigate_history", null).isEmpty());
        // The delete button empties both the stored history and the list's adapter.
        assertEquals(0, ((android.support.v7.widget.RecyclerView) history).getAdapter().getItemCount());
    }

    @Test
    public void navigationToACompanyInAnInstalledMapApp() throws Exception {
        NewMainActivity main = mainScreen("13800000001");
        NearbyCompanyActivity nearby = nearbyFromMeTab(main);
        View row = rowOf(nearby.findViewById(R.id.nearby_company_recycle_list), "长安金融服务有限公司");
        // Tapping the row's address part, not the whole row, opens the map at that company.
        LaidOut.tap(row.findViewById(R.id.nearby_ll_address));
        AMapMainActivity map = open(AMapMainActivity.class, next(nearby, 3000));
        settle(1000);
        MapView mapView = map.findViewById(R.id.mv_map);
        AMap amap = mapView.getMap();
        Marker destination = null;
        for (Marker m : amap.getMapScreenMarkers()) {
            // Looks for the marker at latitude 39.9118 within 0.00001; if more than one matches,
            // the last one wins.
            if (Math.abs(m.getPosition().latitude - 39.9118) < 0.00001) destination = m;
        }
        assertNotNull(destination);

        tap(mapView, amap.getProjection().toScreenLocation(destination.getPosition()));
        Dialog choose = ShadowDialog.getLatestDialog();
        // The dialog for choosing a map app shows the company's address.
        assertTrue(findText(choose.getWindow().getDecorView(), "北京市东城区东长安街8号") != null);
        LaidOut.tap(choose.findViewById(R.id.dialog_amap_navigation_gould));
        // With no map app installed, the tap only shows a toast.
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), "尚未安装高德地图"));

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Installs a package with this name on the shadow package manager, so the same tap can now
        // hand off to it.
        shadowOf(app.getPackageManager()).installPackage(gaode);
        LaidOut.tap(choose.findViewById(R.id.dialog_amap_navigation_gould));
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The route intent goes to that package, and its URI carries the destination latitude as
        // dlat=39.9118.
        assertTrue(route.getData().toString(), route.getData().toString().contains("dlat=39.9118"));
    }

    @Test
    public void nearbyRules() throws Exception {
        NewMainActivity main = mainScreen("13800000001");
        NearbyCompanyActivity nearby = nearbyFromMeTab(main);
        ViewGroup list = nearby.findViewById(R.id.nearby_company_recycle_list);
        ViewGroup filters = nearby.findViewById(R.id.nearby_company_recycle_filter);

        // distance 500 m: only the two companies that near stay
        assertTrue(waitForText(filters, "距离", 3000));
        LaidOut.tap(rowOf(filters, "距离"));
        // The distance choices open in a popup window, which the shadow application keeps as the
        // latest one.
        PopupWindow distances = shadowOf(app).getLatestPopupWindow();
        ViewGroup options = distances.getContentView().findViewById(R.id.recycle_distance);
        settle(300);
        LaidOut.tap(rowOf(options, "500米"));
        settle(1500);
        // Exactly the two companies within 500 m are left, in the same order as before.
        assertEquals(Arrays.asList("京华软件科技有限公司存续", "长安金融服务有限公司存续"), texts(list, R.id.nearby_company_name));

        // a position with no company around: the empty state
        app.getSharedPreferences("amap_standin", Context.MODE_PRIVATE).edit()
                .putString("latitude", "31.0").putString("longitude", "121.0").commit();
        NearbyCompanyActivity far = open(NearbyCompanyActivity.class,
                new Intent(app, NearbyCompanyActivity.class).putExtra("pagertype", 1004));
        settle(2000);
        assertEquals(View.VISIBLE, far.findViewById(R.id.blanktip_recyclerView).getVisibility());
        // The empty state shows the blank tip list and hides the refresh layout.
        assertEquals(View.GONE, far.findViewById(R.id.sl_nearbycompany_refreshlayout).getVisibility());

        // location turned off: the phone's location settings open instead
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both providers are turned off, so no source of location is left.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        NearbyCompanyActivity off = open(NearbyCompanyActivity.class,
                new Intent(app, NearbyCompanyActivity.class).putExtra("pagertype", 1004));
        // The screen starts the system's location settings instead of loading the list.
        Intent settings = next(off, 2000);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // pulled up to load more with no position yet: the load just ends, and the screen stays
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) off.findViewById(R.id.sl_nearbycompany_refreshlayout)).autoLoadMore();
        settle(500);
        assertFalse(off.isFinishing());
    }

    /** The nearby list at a position with no company around: its blank tip, in a list that can be pulled to refresh. */
    private MonitorListView emptyNearbyList() throws Exception {
        mainScreen("13800000001");
        app.getSharedPreferences("amap_standin", Context.MODE_PRIVATE).edit()
                .putString("latitude", "31.0").putString("longitude", "121.0").commit();
        NearbyCompanyActivity far = open(NearbyCompanyActivity.class,
                new Intent(app, NearbyCompanyActivity.class).putExtra("pagertype", 1004));
        settle(2000);
        MonitorListView list = far.findViewById(R.id.blanktip_recyclerView);
        // The feedback link in the blank tip has to be visible before the touch and footer tests
        // can use it.
        assertTrue(LaidOut.shown(list.findViewById(R.id.tv_feedback)));
        return list;
    }

    @Test
    public void aDragFromTheFeedbackLinkOfTheEmptyListOpensItsRefreshHeaderOnlyByTheDrag() throws Exception {
        MonitorListView list = emptyNearbyList();
        View link = list.findViewById(R.id.tv_feedback);
        int[] at = new int[2];
        int[] origin = new int[2];
        link.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The link's window position minus the list's gives its offset inside the list; adding
        // half its size puts x and y at its centre.
        float x = at[0] - origin[0] + link.getWidth() / 2f;
        float y = at[1] - origin[1] + link.getHeight() / 2f;
        // the link takes the down; the list takes the drag over from the first move on
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 30 px each reach 150 px below the down point.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + 30 * i, 0));
        }
        // pulled 150 px: the header opens by at most a third of it
        ArrowRefreshHeader header = (ArrowRefreshHeader) list.getChildAt(0);
        // A third of 150 px is 50, so the header may open by at most 50 px.
        assertTrue("header opened " + header.getVisibleHeight() + " px", header.getVisibleHeight() <= 50);
        // The up ends the drag, so no touch is left half done at the end of the test.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 150, 0));
    }

    @Test
    public void theEmptyListTakesItsAdapterAgainWithOneRefreshHeaderAndFooter() throws Exception {
        MonitorListView list = emptyNearbyList();
        // The list's adapter is a HeaderViewListAdapter; the adapter it wraps is the tips adapter,
        // which is set again here.
        ListAdapter tips = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        list.setAdapter(tips);   // as a reload of the list does
        settle(500);
        // After the adapter is set again there is still one header and one footer, not a second of
        // each.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, list.getFooterViewsCount());
        assertTrue(LaidOut.shown(list.findViewById(R.id.tv_feedback)));
    }

    @Test
    public void aTapOnTheNetworkErrorFooterOfTheEmptyListShowsLoadingOnlyUntilTheReloadCompletes() throws Exception {
        MonitorListView list = emptyNearbyList();
        // An empty reload listener gives the footer's tap something to call.
        list.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
            }
        });
        // The footer is the adapter's last item.
        LoadingFooter footer = (LoadingFooter) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();   // "tap to retry"
        assertEquals(LoadingFooter.State.Loading, footer.getState());
        list.loadmoreComplete();   // the reload has come back
        // loadmoreComplete brings the footer back from Loading to Normal.
        assertEquals(LoadingFooter.State.Normal, footer.getState());
    }

    private static void tap(View view, Point p) throws Exception {
        long t = SystemClock.uptimeMillis();
        // just above the point: a marker's icon stands on its position
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        // Each tap is followed by 500 ms of settling, so the screen has reacted before the next
        // assertion.
        settle(500);
    }
}
