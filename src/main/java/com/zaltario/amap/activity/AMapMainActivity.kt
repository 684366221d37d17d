/*
 * Shows an AMap map in one of two modes, chosen by the "pagertype" extra. In select mode it
 * circles the user's location or a point picked on the search screen, asks the view model for
 * nearby locations and draws them as clustered markers. In navigation mode it marks one
 * destination and offers a dialog that hands navigation off to an installed map app. Requests go
 * through viewModel.loadLocations and come back through resultLiveData into handleResult, which
 * builds a ClusterOverlay that calls back into this activity. Every lifecycle callback is
 * forwarded to the MapView, and MyHandler holds the activity only weakly.
 */
package com.zaltario.amap.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import application.EDRApplication

import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.common.utils.ScreenUtils
import com.elmeto.model.BaseResultEnity
import com.elmeto.model.Result
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zaltario.amap.adapter.InfoWindowAdapter
import com.zaltario.amap.cluster.Cluster
import com.zaltario.amap.cluster.ClusterClickListener
import com.zaltario.amap.cluster.ClusterOverlay
import com.zaltario.amap.cluster.ClusterRender
import com.zaltario.amap.cluster.LocationEntity
import com.zaltario.amap.cluster.MyLocationClickListener
import com.zaltario.amap.viewmodel.AMapMainViewModel
import com.zaltario.interfaces.ViewConvertListener
import com.zaltario.manager.EdrDataManger
import com.zaltario.mvvm.viewmodel.ViewModelProviders
import com.zaltario.utils.Constants
import com.zaltario.utils.NavigationUtils
import com.zaltario.view.Dialog.BaseDialog
import com.zaltario.view.Dialog.CommonDialog
import com.zaltario.view.Dialog.ViewHolder
import com.zaltario.view.activity.BaseActivity

import java.lang.ref.WeakReference
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/yjt/amap")
class AMapMainActivity : BaseActivity(), View.OnClickListener, AMap.OnInfoWindowClickListener,
        ClusterClickListener, ClusterRender, MyLocationClickListener {

    /**
     * REQUEST_SEARCH_POINT and RESULT_POINT pair up in onActivityResult. PAGER_TYPE_SELECT is the
     * default whenever no "pagertype" extra is present. REQUEST_NEARBY_COMPANY is passed as the
     * "pagertype" extra to the nearby company screen.
     */
    companion object {
        /**
         * 选点的请求码
         */
        val REQUEST_SEARCH_POINT = 1000

        /**
         * 选点的返回码
         */
        val RESULT_POINT = 1001

        /**
         * 附近公司的请求码
         */
        val REQUEST_NEARBY_COMPANY = 1005

        /**
         * 选点
         */
        val PAGER_TYPE_SELECT = 1003

        /**
         * 导航
         */
        val PAGER_TYPE_DAO = 1002

    }

    /**
     * 地图对象
     */
    private lateinit var amap: AMap
    /**
     * 定位风格
     */
    private var locationStyle: MyLocationStyle? = null
    /**
     * UI设置
     */
    private var uiSettings: UiSettings? = null
    /**
     * 定位
     */
    private var locationCircle: Circle? = null
    /**
     * Set once the first location fix has been handled.
     */
    private var locationLoaded = false
    /**
     * 气泡
     */
    private var clusterOverlay: ClusterOverlay? = null
    /**
     * 气泡窗口
     */
    private var infoWindowAdapter: InfoWindowAdapter? = null

    /**
     * 保存经度
     */
    private var longitude: Double = 0.0

    /**
     * 保存纬度
     */
    private var latitude: Double = 0.0

    /**
     * my location
     */
    private lateinit var myLocation: LatLng

    /**
     * 目的地点
     */
    private var destination: LatLng? = null

    /**
     * 数据对象
     */
    private var selectedItem: LocationEntity? = null

    /**
     * Set only from the search screen's result in onActivityResult. While it is non-null, select
     * mode draws no circle on the first fix and sets no own-location icon. The checklist dialog
     * then names this entity, and its confirm button opens the company list for it instead of
     * finishing.
     */
    private var selectedNearbyEntity: LocationEntity? = null
    /**
     * 选中地点
     */
    private var selectedLocation: LatLng? = null

    /**
     * Cluster radius in dp. It is converted to pixels with dp2px each time a ClusterOverlay is
     * built.
     */
    private val clusterRadius = 100.0f

    /**
     * 气泡缓存
     */
    private val drawableCache = HashMap<Int, Drawable>()

    /**
     * 页面类型
     */
    private var pagerType: Int = PAGER_TYPE_SELECT
    /**
     * 消息
     */
    private val handler = MyHandler(this)

    /**
     * True between onResume and onPause. onResultMessage reads it for some result codes.
     */
    private var resumed = false
    /**
     * 位置列表
     */
    private val locations = ArrayList<LocationEntity>()
    /**
     * 总数
     */
    private var length = 0

    /**
     * Layout inflated by setContentView in onCreate.
     */
    protected override fun getLayoutView(): Int {
        return R.layout.activity_amapmain
    }

    /**
     * The MapView gets onCreate before readIntent reaches initView, because initView reads its
     * map. initViewModel also runs first, so viewModel is assigned before the location listener
     * can call it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutView())
        findViewById<MapView>(R.id.mv_map).onCreate(savedInstanceState)
        initViewModel()
        readIntent()

    }

    /**
     * Runs on create and again from onNewIntent after setIntent, so it always reads the latest
     * extras. selectedItem keeps its old value when the new intent has no such extra. initView
     * then rebuilds the map for the mode just read.
     */
    fun readIntent() {
        pagerType = intent!!.getIntExtra("pagertype", PAGER_TYPE_SELECT)
        if (intent!!.getSerializableExtra("selectedItem") != null) {
            selectedItem = intent!!.getSerializableExtra("selectedItem") as LocationEntity
        }
        initView()
        initBackButton()
    }

    /**
     * Observing with the activity as lifecycle owner means LiveData delivers results to
     * handleResult only while the activity is started.
     */
    fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(AMapMainViewModel::class.java)
        observeViewModel(viewModel)
    }

    //初始化地图
    fun initView() {
        findViewById<TextView>(R.id.iv_title).text = "附近公司"
        findViewById<RelativeLayout>(R.id.amap_search_layout).setOnClickListener(this)

        // The map is cleared and locationLoaded is reset so that, on a second pass from
        // onNewIntent, the next location fix is handled as a first fix again.
        amap = findViewById<MapView>(R.id.mv_map)!!.map
        amap.clear()
        locationLoaded = false

        infoWindowAdapter = InfoWindowAdapter()
        amap.setInfoWindowAdapter(infoWindowAdapter)
        uiSettings = amap.uiSettings
        uiSettings!!.setZoomControlsEnabled(false)
        uiSettings!!.setMyLocationButtonEnabled(false)
        uiSettings!!.setRotateGesturesEnabled(false)
        uiSettings!!.setTiltGesturesEnabled(false)

        // The location style is applied before my-location is enabled, so the first blue point
        // already uses the icon for the current mode.
        initLocationStyle()
        amap.setMyLocationEnabled(true)
        val update = CameraUpdateFactory.zoomTo(17f)
        amap.animateCamera(update)
        // Called on every location update. It keeps latitude, longitude and myLocation current,
        // and the navigation dialog reads these as its start point.
        amap.setOnMyLocationChangeListener { location ->
            longitude = location.longitude
            latitude = location.latitude
            myLocation = LatLng(latitude, longitude)
            // firstFix is taken before the flag is set, so only the first callback after initView
            // does the one-time work: removing an old circle, drawing the destination, or drawing
            // the circle and requesting locations.
            val firstFix = !locationLoaded
            locationLoaded = true
            if (firstFix) locationCircle?.let { locationCircle!!.remove() }
            // In navigation mode the search bar is hidden. The marker click listener is set again
            // on every fix, and each new one replaces the previous one.
            if (PAGER_TYPE_DAO == pagerType) {
                findViewById<RelativeLayout>(R.id.amap_search_layout).visibility = View.GONE
                if (firstFix) showDestination(selectedItem)
                amap.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
                    override fun onMarkerClick(marker: Marker?): Boolean {
                        val latLng = marker!!.position
                        // Compares exactly against the stored LatLng values. Returning true
                        // consumes the tap, so tapping the own-location point does nothing.
                        // Returning false leaves other markers to the map's default
                        // handling.
                        if (latLng.latitude == myLocation.latitude && latLng.longitude == myLocation.longitude) {
                            return true
                        } else if (latLng.latitude == destination!!.latitude && latLng.longitude == destination!!.longitude) {
                            // A tap on the destination marker opens a bottom dialog that shows the
                            // selected address and three app buttons. Its width is 95% of the
                            // screen, so a 1080 px wide screen gives 1026 px.
                            val baseDialog = CommonDialog.newInstance()
                                    .setLayoutId(R.layout.dialog_amap_navigation)
                                    .setConvertListener(object : ViewConvertListener {
                                        override fun convertView(viewHolder: ViewHolder, dialog: BaseDialog) {
                                            val tv_address = viewHolder.getView(R.id.dialog_amap_navigation_address) as TextView
                                            tv_address.text = selectedItem!!.addr
                                            val tv_cancel = viewHolder.getView(R.id.dialog_amap_navigation_cancel) as TextView
                                            tv_cancel.setOnClickListener(object : View.OnClickListener {
                                                override fun onClick(view: View) {
                                                    dialog.dismiss()
                                                }
                                            })

                                            val tv_gould = viewHolder.getView(R.id.dialog_amap_navigation_gould) as TextView
                                            tv_gould.setOnClickListener(object : View.OnClickListener {
                                                override fun onClick(view: View) {
                                                    if (NavigationUtils.isGaodeMapInstalled()) {
                                                        // The current fix is the start and destination is
                                                        // the end. The dialog closes only when the app can
                                                        // be opened. Otherwise a toast is shown and the
                                                        // dialog stays up, so another app can be picked.
                                                        NavigationUtils.openGaodeNavigation(this@AMapMainActivity, latitude, longitude,
                                                                "当前道路", destination!!.latitude, destination!!.longitude, selectedItem!!.addr)
                                                        dialog.dismiss()
                                                    } else {
                                                        EDRApplication.getInstance().toastUtils.showToast("尚未安装高德地图")
                                                    }
                                                }
                                            })

                                            val tv_tencentmap = viewHolder.getView(R.id.dialog_amap_navigation_tencentmap) as TextView
                                            tv_tencentmap.setOnClickListener(object : View.OnClickListener {
                                                override fun onClick(view: View) {
                                                    if (NavigationUtils.isTencentMapInstalled()) {
                                                        NavigationUtils.openTencentNavigation(this@AMapMainActivity, latitude, longitude,
                                                                "当前道路", destination!!.latitude, destination!!.longitude, selectedItem!!.addr)
                                                        dialog.dismiss()
                                                    } else {
                                                        EDRApplication.getInstance().toastUtils.showToast("尚未安装腾讯地图")
                                                    }
                                                }
                                            })

                                            val tv_baidumap = viewHolder.getView(R.id.dialog_amap_navigation_baidumap) as TextView
                                            tv_baidumap.setOnClickListener(object : View.OnClickListener {
                                                override fun onClick(view: View) {
                                                    if (NavigationUtils.isBaiduMapInstalled()) {
                                                        NavigationUtils.openBaiduNavigation(this@AMapMainActivity, latitude, longitude,
                                                                "当前道路", destination!!.latitude, destination!!.longitude, selectedItem!!.addr)
                                                        dialog.dismiss()
                                                    } else {
                                                        EDRApplication.getInstance().toastUtils.showToast("尚未安装百度地图")
                                                    }
                                                }
                                            })
                                        }
                                    })
                                    .setDimAmout(0f)
                                    .setShowBottom(true)
                                    .setSize(ScreenUtils.getScreenWidth(this@AMapMainActivity) * 95 / 100, 0)
                                    .setMargin(0)
                                    .setAnimStyle(R.style.AnimBottom)
                            baseDialog.show(fragmentManager)
                            return true
                        }
                        return false
                    }
                })
            } else if (pagerType == PAGER_TYPE_SELECT && firstFix && selectedNearbyEntity == null) {
                findViewById<RelativeLayout>(R.id.amap_search_layout).visibility = View.VISIBLE
                locationCircle = amap.addCircle(CircleOptions()
                        .center(myLocation)
                        .radius(250.0)
                        .fillColor(0x7f8ac5ff)
                        .strokeColor(0xff409aed.toInt())
                        .strokeWidth(0.1f))
                val map = HashMap<String, String>()
                map["pagesize"] = "200"
                // The progress dialog shown here is dismissed at the start of handleResult.
                dialog.show()
                viewModel.loadLocations(latitude.toString() + "," + longitude, map)
                // Clicks on cluster info windows are sent to onInfoWindowClick.
                amap.setOnInfoWindowClickListener(this@AMapMainActivity)
            }
        }
    }


    /**
     * The new intent is stored before readIntent so its extras are the ones read. The location
     * list is emptied and a ClusterOverlay with no items but the same three callbacks is built.
     * readIntent then reruns initView, which clears the map.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        locations.clear()
        val radius = ScreenUtils.dp2px(this, clusterRadius)
        clusterOverlay = ClusterOverlay(amap, null, radius, applicationContext)
        clusterOverlay!!.setOnClusterClickListener(this)
        clusterOverlay!!.setClusterRenderer(this)
        clusterOverlay!!.setOnMyLocationClickListener(this)
        readIntent()
    }

    /**
     * 绘制目的地
     * @param locationEntity 位置
     */
    private fun showDestination(locationEntity: LocationEntity?) {
        // Without an entity or a location string, nothing is drawn and destination keeps its
        // earlier value.
        if (locationEntity == null || locationEntity.location == null) {
            return
        }
        val locationString = locationEntity.location
        // The location string must be "latitude,longitude". For example, "31.23,121.47" becomes
        // LatLng(31.23, 121.47). A string without a comma or with text that is not a number throws
        // here.
        val llStrings = locationString.split(",")
        destination = LatLng(java.lang.Double.parseDouble(llStrings[0]), java.lang.Double.parseDouble(llStrings[1]))

        // The marker icon is the view from createNavigationBar, which shows the entity's address.
        val markerOptions = MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(createNavigationBar(locationEntity)))
                .position(destination)
                .title("")
                .snippet("")
                .draggable(true)
        amap.addMarker(markerOptions)
        // moveCamera sets the position at zoom 16 and then zooms to 17, so the destination ends up
        // centered at zoom 17.
        moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(destination, 16f, 0f, 0f)))
    }

    /**
     * 初始化定位蓝点样式
     */
    fun initLocationStyle() {
        locationStyle = MyLocationStyle()
        locationStyle!!.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        // Navigation mode always gets its own icon. Select mode gets one only while no search
        // point is chosen; otherwise no icon is set on the style.
        when (pagerType) {
            PAGER_TYPE_SELECT -> if (selectedNearbyEntity == null) {
                locationStyle!!.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mylocation))
            }
            PAGER_TYPE_DAO -> locationStyle!!.myLocationIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.gps_point))
        }
        // Both colors have a zero alpha byte, so the accuracy ring around the location point is
        // not drawn visibly.
        locationStyle!!.strokeColor(0x00ffffff)
        locationStyle!!.radiusFillColor(0x00ffffff)
        amap.setMyLocationStyle(locationStyle)
    }

    fun initBackButton() {
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(this)
    }

    /**
     * Back finishes the activity. The search bar opens the search screen for a result under
     * REQUEST_SEARCH_POINT, which onActivityResult handles.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_back -> finish()
            R.id.amap_search_layout -> ARouter.getInstance().build("/yjt/search_navigatecompany")
                    .navigation(this, REQUEST_SEARCH_POINT)
        }
    }

    /**
     * Assigned in initViewModel, which onCreate calls before anything else reads it.
     */
    private lateinit var viewModel: AMapMainViewModel

    fun observeViewModel(model: AMapMainViewModel) {
        model.resultLiveData.observe(this,
                Observer { t -> handleResult(t) })
    }

    private fun handleResult(t: Result<BaseResultEnity<ArrayList<LocationEntity>>>?) {
        dialog.dismiss()
        // length is read before the code is checked, so every result updates it.
        // showChecklistDialog reads it later as the count to show.
        length = t!!.data.length
        // Only a returncode equal to Constants.codeSuccess feeds the map clusters. codeOk
        // switches to the list view, and every other code goes through the handler.
        if (Integer.valueOf(t.returncode) == Constants.codeSuccess) {
            // The result is stored on resultField before the clusters are built from it.
            viewModel.resultField.set(t)
            loadClusters(t)
        } else if (Integer.valueOf(t.returncode) == Constants.codeOk) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_history_search).visibility = View.GONE
        } else {
            // msg.what is not set here, so it keeps its default of 0. MyHandler compares what
            // against Constants.errorCodeNotLogin.
            val msg = Message()
            msg.obj = t
            handler.sendMessage(msg)
        }
    }

    /**
     * locations keeps a copy of the list for this activity. The new ClusterOverlay gets the list
     * and the pixel radius, then receives all three callbacks. Once the clusters are in place, the
     * checklist dialog reports the total.
     */
    private fun loadClusters(t: Result<BaseResultEnity<ArrayList<LocationEntity>>>) {
        locations.clear()
        locations.addAll(t.data.list)
        val single_search_items = t.data.list
        val radius = ScreenUtils.dp2px(this, clusterRadius)
        clusterOverlay = ClusterOverlay(amap, single_search_items, radius, applicationContext)
        clusterOverlay!!.setOnClusterClickListener(this)
        clusterOverlay!!.setClusterRenderer(this)
        clusterOverlay!!.setOnMyLocationClickListener(this)
        showChecklistDialog()
    }

    /**
     * returncode is parsed with Integer.valueOf, so a non-numeric code throws. Of the matched
     * codes, only codeBadRequest with a non-null info does anything: it forces a logout through
     * EdrDataManger with that info.
     */
    fun onResultMessage(msg: Message) {
        val result = msg.obj as Result<Any>
        when (Integer.valueOf(result.returncode)) {
            Constants.codeOk -> if (resumed) {
            }
            Constants.codeCreated -> if (resumed) {
                result.info
            }
            Constants.codeBadRequest -> if (result.info != null) {
                EdrDataManger.getInstance().forceLogout(context, result.info)
            }
        }
    }

    /**
     * Built in a field initializer on the main thread, so it handles messages on the main looper.
     * The WeakReference keeps a queued message from holding a finished activity. Once the activity
     * is collected, messages are dropped.
     */
    class MyHandler(activity: AMapMainActivity) : Handler() {
        private val activityRef: WeakReference<Activity>

        init {
            activityRef = WeakReference<Activity>(activity)
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity = activityRef.get() as AMapMainActivity?
            if (activity != null && msg != null) {
                if (msg.what == Constants.errorCodeNotLogin) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg)
                } else {
                    activity.onResultMessage(msg)
                }
            }
        }
    }

    /**
     * The marker's attached object must be a Cluster. Its items go as a parcelable list to the
     * nearby company screen. A null marker sends a null list.
     */
    override fun onInfoWindowClick(marker: Marker?) {
        var cluster: Cluster? = null
        if (marker != null) {
            cluster = marker.getObject() as Cluster
        }
        val markerEntities = cluster?.clusterItems as ArrayList<LocationEntity>?
        ARouter.getInstance().build("/yjt/nearbycompany")
                .withInt("pagertype", REQUEST_NEARBY_COMPANY)
                .withParcelableArrayList("marker", markerEntities)
                .navigation()
    }

    //渲染marker
    override fun renderClusterMarker(marker: Marker, clusterItems: List<LocationEntity>) {
        // The items come from the Cluster attached to the marker, not from the clusterItems
        // argument. A cluster of 3 gets the title "3家公司，点击查看". The info window is shown at once,
        // so each cluster shows its bubble through InfoWindowAdapter.
        val cluster = marker.getObject()!! as Cluster
        val clusterItems = cluster.clusterItems
        clusterItems?.let {
            marker.setTitle("${clusterItems.size}家公司，点击查看")
        }
        marker.showInfoWindow()
    }

    /**
     * A tap on the own-location marker reopens the checklist dialog with the current length.
     */
    override fun onMyLocationClick(marker: Marker?) {
        marker!!.position
        showChecklistDialog()
    }

    /**
     * 弹出查看多公司选择框
     */
    fun showChecklistDialog() {
        // Does nothing in navigation mode. In select mode it shows a bottom dialog with the result
        // count, for example "附近发现 12 家公司" when no search point was chosen and length is 12.
        if (pagerType == PAGER_TYPE_SELECT) {
            CommonDialog.newInstance()
                    .setLayoutId(R.layout.dialog_amap_checklist)
                    .setConvertListener(object : ViewConvertListener {
                        override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
                            val btn_confirm = holder.getView(R.id.dialog_amap_btn) as TextView
                            val dialog_amap_tips = holder.getView(R.id.dialog_amap_tips) as TextView
                            // &#160; puts non-breaking spaces around the count. length is the
                            // total from the most recent result, and the name prefix is empty when
                            // no search point was chosen.
                            dialog_amap_tips.text = Html.fromHtml(
                                    (if (selectedNearbyEntity == null) "" else selectedNearbyEntity!!.name)
                                            + "附近发现&#160;<font color='#1482f0'>"
                                            + length
                                            + "</font>&#160;家公司")
                            // Confirm always closes the dialog. With a searched point it opens the
                            // nearby company list with pagertype 1006 and that entity; without one
                            // it finishes the activity.
                            btn_confirm.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    dialog.dismiss()
                                    if (selectedNearbyEntity != null) {
                                        ARouter.getInstance().build("/yjt/nearbycompany")
                                                .withInt("pagertype", 1006)
                                                .withParcelable("searchItem", selectedNearbyEntity as Parcelable?)
                                                .navigation()
                                    } else {
                                        finish()
                                    }
                                }
                            })
                        }
                    })
                    .setDimAmout(0f)
                    .setShowBottom(true)
                    .setMargin(0)
                    .setAnimStyle(R.style.AnimBottom)
                    .show(fragmentManager)
        }
    }

    /**
     * 目的地标注的视图
     */
    fun createNavigationBar(poi_data: LocationEntity?): View {
        // Callers must pass a non-null entity; for null, no view is inflated and the final !!
        // throws.
        var view: View? = null
        if (poi_data != null) {
            view = layoutInflater.inflate(R.layout.amap_navigation_bar, null)
            val tv_address = view.findViewById<TextView>(R.id.tv_navigation_address)
            tv_address.text = poi_data.addr
        }
        return view!!
    }

    /**
     * Picks one of four cached drawables by count: 1 uses the marker resource, under 5 (so also 0)
     * uses key 2, 5 to 9 uses key 3, and 10 or more uses key 4. A count of 7 returns the key 3
     * circle. Each one is built once, with a 50 dp radius.
     */
    fun getClusterDrawable(count: Int): Drawable {
        val radius = ScreenUtils.dp2px(this, 50f)
        if (count == 1) {
            var drawable = drawableCache[1]
            if (drawable == null) {
                drawable = application.resources.getDrawable(R.drawable.ico_marker)
                drawableCache[1] = drawable
            }
            return drawable!!
        } else if (count < 5) {
            var drawable = drawableCache[2]
            if (drawable == null) {
                drawable = BitmapDrawable(null, createCircleBitmap(radius, Color.argb(0x9f, 0xd2, 0x9a, 0x06)))
                drawableCache[2] = drawable
            }
            return drawable
        } else if (count < 10) {
            var drawable = drawableCache[3]
            if (drawable == null) {
                drawable = BitmapDrawable(null, createCircleBitmap(radius, Color.argb(0xc7, 0xd9, 0x72, 0x00)))
                drawableCache[3] = drawable
            }
            return drawable
        } else {
            var drawable = drawableCache[4]
            if (drawable == null) {
                drawable = BitmapDrawable(null, createCircleBitmap(radius, Color.argb(0xeb, 0xd7, 0x42, 0x02)))
                drawableCache[4] = drawable
            }
            return drawable
        }
    }

    /**
     * A full 360-degree arc with useCenter true fills a disc inside a square of side 2 × radius. A
     * radius of 150 px gives a 300 by 300 bitmap.
     */
    private fun createCircleBitmap(radius: Int, color: Int): Bitmap {
        val len = radius * 2
        val bitmap = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        val paint = Paint()
        paint.color = color
        val area = RectF(0f, 0f, len.toFloat(), len.toFloat())
        c.drawArc(area, 0f, 360f, true, paint)
        return bitmap
    }

    /**
     * The MapView is resumed along with the activity, and resumed turns true for onResultMessage.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mv_map).onResume()
        resumed = true
    }

    /**
     * The MapView is paused along with the activity, and resumed turns false.
     */
    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mv_map).onPause()
        resumed = false
    }

    /**
     * The MapView stores its own state in the same bundle that onCreate later passes back to it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mv_map).onSaveInstanceState(outState)
    }

    /**
     * Only a search result returned with RESULT_POINT is handled. pagerType is taken from the
     * returned data, and the entity's "latitude,longitude" string is parsed the same way as in
     * showDestination. The map is cleared, removing earlier clusters and the location point. A
     * marker and a 250 m circle then go on the chosen point, and locations are requested around
     * it. The result reaches loadClusters and a dialog that names the entity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SEARCH_POINT && resultCode == RESULT_POINT) {//返回搜索页面，更换地点标注
            selectedNearbyEntity = data?.getSerializableExtra("selectedItem") as LocationEntity
            pagerType = data!!.getIntExtra("pagertype", PAGER_TYPE_SELECT)
            if (selectedNearbyEntity == null) {
                return
            }
            val locationString = selectedNearbyEntity!!.location
            val llStrings = locationString.split(",")
            selectedLocation = LatLng(java.lang.Double.parseDouble(llStrings[0]), java.lang.Double.parseDouble(llStrings[1]))
            locationCircle?.let { locationCircle!!.remove() }
            //点位移到选中位置
            moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(selectedLocation, 18f, 0f, 0f)))
            //清除之前显示的定位蓝点
            amap.clear()
            //添加定位点
            amap.addMarker(MarkerOptions()
                    .position(selectedLocation)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_mylocation)))
            locationCircle = amap.addCircle(CircleOptions()
                    .center(selectedLocation)
                    .radius(250.0)
                    .fillColor(0x7f8ac5ff)
                    .strokeColor(0xff409aed.toInt())
                    .strokeWidth(0.1f))
            val map = HashMap<String, String>()
            map["pagesize"] = "200"
            dialog.show()
            // The entity's location string is sent unchanged, in the same "latitude,longitude"
            // form used on the first fix.
            viewModel.loadLocations(selectedNearbyEntity!!
                    .location, map)
            amap.setOnInfoWindowClickListener(this)
        }
    }

    /**
     * The second move always resets the zoom to 17, whatever zoom the first update carried. The
     * zoom of 18 passed from onActivityResult therefore ends at 17.
     */
    private fun moveCamera(update: CameraUpdate) {
        amap.moveCamera(update)
        amap.moveCamera(CameraUpdateFactory.zoomTo(17f))
    }

    /**
     * The MapView is destroyed after the activity's own onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mv_map).onDestroy()
    }

    /**
     * Left empty; the layout is set in onCreate through setContentView instead.
     */
    override fun onCreateBinding() {}


}
