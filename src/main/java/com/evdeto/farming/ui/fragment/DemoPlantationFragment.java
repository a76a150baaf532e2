/*
 * Builds a demo screen for planting areas. onCreateView inflates the layout, binds the search bar,
 * the expandable list, one sample plot row and a base header, and fills them with fixed text,
 * colours and an image. It then registers this fragment as the click listener on four views.
 * Tapping the area header folds or unfolds the sample row and rotates its indicator image, tapping
 * the row opens the plot detail screen, and back and exit act on the host activity. initDate
 * resets the partition and plot lists and stores sample partition data as JSON text. Each time the
 * fragment is shown again after being hidden, focus moves to the search container.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PlantationExpandableListAdapter;
import com.evdeto.farming.adapter.PlantationOrderAdapter;
import com.evdeto.farming.bean.PlantAreaBean;
import com.evdeto.farming.bean.PlantPartitionInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.ui.DemoMainActivity;
import com.evdeto.farming.ui.DemoPlantAreaDetailActivity;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderExpandableListView;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The class handles all of its clicks itself, through the single onClick method, which dispatches
 * on the clicked view's id. A new clickable view therefore needs two things: a
 * setOnClickListener(this) call in initListener and a matching case in the switch. A view that is
 * registered without a case reaches the default branch and does nothing. The fragment's fields
 * outlive its view, so state such as isDown, headView and json persists when the view is destroyed
 * and onCreateView runs again.
 */
public class DemoPlantationFragment extends Fragment implements View.OnClickListener {
    /**
     * Bound in initView and otherwise used only in onHiddenChanged. There it is made focusable and
     * asked for focus, so focus moves onto it each time the fragment becomes visible again.
     */
    private LinearLayout llSearchContainer;
    private ImageView ivPlantationSearch;
    /**
     * The search text field. Any focus it holds when the fragment is hidden is taken over by
     * llSearchContainer when the fragment is shown again, through onHiddenChanged.
     */
    private EditText etPlantationSearch;
    private ImageButton ibtnSearchDel;
    /**
     * The custom expandable list with pinned group headers. It is cast from the view found under
     * R.id.lvPinnedHeaderExpandableListView, so the layout must declare that id with this class or
     * a subclass; any other type makes the cast throw ClassCastException.
     */
    private PinnedHeaderExpandableListView lvPinnedHeaderExpandableListView;
    private PlantationExpandableListAdapter adapter;
    /**
     * Replaced with a new, empty list each time initDate runs. Partitions gathered for an earlier
     * view are therefore dropped whenever onCreateView runs again.
     */
    private ArrayList<PlantPartitionInfo> headers;//分区的集合
    /**
     * The outer list has one inner list of TunnelInfo plots per entry. Like headers, it is
     * replaced with a new, empty list on every initDate call, so it starts empty after each view
     * creation.
     */
    private ArrayList<ArrayList<TunnelInfo>> contents;//所有分区的的地块的集合，二维数组
    private PlantationOrderAdapter popAapter;
    /**
     * Kept on the fragment instance rather than tied to the current view. onCreateView inflates it
     * only while the field is null, so it survives view recreation and is inflated at most once
     * per fragment instance. On later passes the header built from the first inflater and
     * container is reused.
     */
    private View headView;
    private PlantAreaBean plantAreaBean;
    /**
     * The Universal Image Loader singleton, fetched when the fragment object is constructed,
     * before any view exists. That library needs ImageLoader.init with a configuration before
     * display calls can load images. The singleton must therefore be configured by the application
     * before anything is loaded through this field.
     */
    private ImageLoader imageloader = ImageLoader.getInstance();
    //种植区域的fragment
    private LinearLayout llDemoPlantationFragment, llDemoPlantationFragmentItem;
    //返回按钮、退出按钮
    private ImageView btnDemoMainBack;
    /**
     * The exit text. Its click calls finish() on the host activity, which closes the whole
     * activity and everything in it, not just this fragment.
     */
    private TextView tvDemoMainExit;
    /**
     * Fold state of the sample row. While true, the row is VISIBLE and the indicator sits at
     * rotation 0. While false, the row is GONE and the indicator sits at 180. It starts true, and
     * each tap on the area header flips it once in onClick.
     */
    private boolean isDown = true;
    //基地的地块信息
    private TextView tvListItemTunnelName, tvListItemFarm, tvListItemFarmNum, tvListItemPlants, tvUnreadPalntPlanning;
    /**
     * The badge background and icon are set to the blue drawables in initView, and its two text
     * views get the blue colour resource. Changing the badge colour means changing all four
     * resource references together so they stay matched.
     */
    private LinearLayout llListItemFarmContainer;
    private ImageView ivListItemFarmIcon;
    /**
     * Indicator image whose rotation onClick sets to 180 when the sample row is folded away and
     * back to 0 when the row is shown.
     */
    private ImageView imgvDemoPlantationDown;
    /**
     * Base picture. initView loads a bundled mipmap into it through Glide, with add_farm_point as
     * the drawable shown on error.
     */
    private ImageView iv_plantation_fragment_base_pic;
    /**
     * Base name and area number. initView fills both with fixed strings.
     */
    private TextView tv_plantation_fragment_base_name, tv_plantation_fragment_base_area_number;

    /**
     * Holds sample partition data as JSON text, which initDate sets on every onCreateView. Its top
     * level has invoke_result and cultivate_plant_list, a list of partitions. Each partition has
     * p_id, p_name, index_num, p_insert_time and tunnel_info_list, a list of plots. A reader of
     * this text must handle these cases: one partition with an empty tunnel_info_list; plots whose
     * plants array is empty; plots without an unfinished_plan_num key; null device fields where
     * exist_device is false; a tunnel_name ending in two newlines; repeated plant_id values in one
     * plot that differ only in real_plant_id; and a null p_insert_time.
     */
    private String json;

    /**
     * Builds a fresh view on each call. The order of the steps matters: initView assigns the view
     * fields, and initListener then calls setOnClickListener on four of them. Calling initListener
     * before initView would throw NullPointerException on the first null field. initDate touches
     * no views, so its position relative to initView does not matter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching it here as well would fail when the manager adds it. Passing container
        // still lets the root view get layout params from its future parent.
        View view = inflater.inflate(R.layout.fragment_demo_plantation, container, false);
        // Must come before any code that reads the bound view fields. initView also writes the
        // fixed demo values, so the screen shows them as soon as the view is returned.
        initView(view);
        // headView is a field, not a local. After the view is destroyed and onCreateView runs
        // again, this null check skips a second inflate and keeps the header built on the first
        // pass.
        if (headView == null) {
            // Inflated with the same attachToRoot false rule as the main view, so the header is
            // created but added to no parent here. The container only supplies its layout params.
            headView = inflater.inflate(R.layout.fragment_plantation_head, container, false);
            // Runs only right after the first inflate of headView. Setup placed in initHeadView
            // therefore runs once per fragment instance, not once per onCreateView, and it always
            // sees headView already set.
            initHeadView();
        }
        // Runs on every onCreateView, not only the first. The partition and plot lists are
        // replaced with empty ones, and the JSON text is assigned again each time.
        initDate();
        // Runs last, after initView has bound every view that it registers on.
        initListener();
        // The returned view becomes the fragment's view; getView() returns it until onDestroyView.
        return view;
    }

    /**
     * Registers this fragment on exactly the four views that onClick has cases for. All four
     * fields must already be bound by initView, or setOnClickListener throws NullPointerException
     * on a null field.
     */
    private void initListener() {
        // The header and the sample row are separate click targets with separate cases in onClick.
        // Tapping the header folds or unfolds the row; tapping the row opens the detail activity.
        llDemoPlantationFragment.setOnClickListener(this);
        llDemoPlantationFragmentItem.setOnClickListener(this);
        // btnDemoMainBack is an ImageView, which is not clickable by default. setOnClickListener
        // also marks it clickable, so taps reach onClick without any attribute in the layout.
        btnDemoMainBack.setOnClickListener(this);
        // The exit text is made clickable here in the same way. Its case in onClick finishes the
        // host activity.
        tvDemoMainExit.setOnClickListener(this);
    }

    /**
     * Starts the fragment's data over from empty lists and stores the sample JSON text in json. It
     * reads or writes no view, so it has no ordering dependency on initView. Because onCreateView
     * calls it every time, its lists and text reflect only the latest view creation.
     */
    private void initDate() {
        // Assigns new list instances rather than calling clear(). Any object still holding the
        // previous lists keeps their old contents unchanged, while this fragment continues with
        // the new, empty ones.
        headers = new ArrayList<>();
        // contents follows the same rule: it is a new, empty outer list, so no plot lists carry
        // over from an earlier view.
        contents = new ArrayList<>();
        // Inside the Java literal, \\/ becomes \/ in the JSON text, a legal escape that JSON
        // parsers read as a slash. \\n becomes a \n escape inside the tunnel_name string, so the
        // decoded name contains real newlines. The \n at the end of each literal line only adds
        // whitespace between tokens. area values mix integers, decimals and exponent form such as
        // 1.0E8, all valid JSON numbers. Partitions appear in ascending index_num order, 0 through
        // 13, followed by one partition whose index_num is 100000.
        json = "{\n" +
                "  \"invoke_result\":\"INVOKE_SUCCESS\",\n" +
                "  \"cultivate_plant_list\":[\n" +
                "    {\n" +
                "      \"p_id\":4334,\n" +
                "      \"p_name\":\"@@@@！！！！\",\n" +
                "      \"index_num\":0,\n" +
                "      \"p_insert_time\":1490068546000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26391,\n" +
                "          \"tunnel_name\":\"1515151\",\n" +
                "          \"plants\":[\n" +
                "            {\n" +
                "              \"plant_id\":1519,\n" +
                "              \"plant_name\":\"测试新添加4\",\n" +
                "              \"plant_image\":null,\n" +
                "              \"real_plant_id\":35929,\n" +
                "              \"plant_begin_time\":1492358400000,\n" +
                "              \"plant_end_time\":1514649600000,\n" +
                "              \"breed_name\":\"测试新添加4\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":1520,\n" +
                "              \"plant_name\":\"测试新添加5\",\n" +
                "              \"plant_image\":null,\n" +
                "              \"real_plant_id\":35930,\n" +
                "              \"plant_begin_time\":1492444800000,\n" +
                "              \"plant_end_time\":1512057600000,\n" +
                "              \"breed_name\":\"测试新添加5\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":1522,\n" +
                "              \"plant_name\":\"测试新添加7\",\n" +
                "              \"plant_image\":null,\n" +
                "              \"real_plant_id\":35931,\n" +
                "              \"plant_begin_time\":1492444800000,\n" +
                "              \"plant_end_time\":1512057600000,\n" +
                "              \"breed_name\":\"测试新添加7\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":1525,\n" +
                "              \"plant_name\":\"测试新添加8\",\n" +
                "              \"plant_image\":null,\n" +
                "              \"real_plant_id\":35945,\n" +
                "              \"plant_begin_time\":1492444800000,\n" +
                "              \"plant_end_time\":1514649600000,\n" +
                "              \"breed_name\":\"测试新添加8\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":200,\n" +
                "              \"plant_name\":\"青笋\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160414\\/146061806805795299.jpg\",\n" +
                "              \"real_plant_id\":36121,\n" +
                "              \"plant_begin_time\":1493827200000,\n" +
                "              \"plant_end_time\":1512057600000,\n" +
                "              \"breed_name\":\"青笋\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":200,\n" +
                "              \"plant_name\":\"青笋\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160414\\/146061806805795299.jpg\",\n" +
                "              \"real_plant_id\":36122,\n" +
                "              \"plant_begin_time\":1493827200000,\n" +
                "              \"plant_end_time\":1512057600000,\n" +
                "              \"breed_name\":\"青笋\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":200,\n" +
                "              \"plant_name\":\"青笋\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160414\\/146061806805795299.jpg\",\n" +
                "              \"real_plant_id\":36123,\n" +
                "              \"plant_begin_time\":1493827200000,\n" +
                "              \"plant_end_time\":1512057600000,\n" +
                "              \"breed_name\":\"青笋\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":182,\n" +
                "              \"plant_name\":\"散叶白菜\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160414\\/14606180666023802f.jpg\",\n" +
                "              \"real_plant_id\":36124,\n" +
                "              \"plant_begin_time\":1493827200000,\n" +
                "              \"plant_end_time\":1512057600000,\n" +
                "              \"breed_name\":\"散叶白菜\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":182,\n" +
                "              \"plant_name\":\"散叶白菜\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160414\\/14606180666023802f.jpg\",\n" +
                "              \"real_plant_id\":36125,\n" +
                "              \"plant_begin_time\":1493827200000,\n" +
                "              \"plant_end_time\":1512057600000,\n" +
                "              \"breed_name\":\"散叶白菜\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2017,\n" +
                "          \"device_sn\":null,\n" +
                "          \"device_id\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_name\":null,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":1.0E8,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"unfinished_plan_num\":64,\n" +
                "          \"agricultural_exist_picture_num\":40\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":3965,\n" +
                "      \"p_name\":\"排序分区4\",\n" +
                "      \"index_num\":1,\n" +
                "      \"p_insert_time\":1469690041000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26761,\n" +
                "          \"tunnel_name\":\"测试地图1\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2017,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":470.3900146484375,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26199,\n" +
                "          \"tunnel_name\":\"测试\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":638.7100219726562,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26197,\n" +
                "          \"tunnel_name\":\"nbvv\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":126.08999633789062,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26149,\n" +
                "          \"tunnel_name\":\"大杂烩\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":1000,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25935,\n" +
                "          \"tunnel_name\":\"无边界\",\n" +
                "          \"index_num\":1,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":369,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25833,\n" +
                "          \"tunnel_name\":\"地块地块5传感器a\",\n" +
                "          \"index_num\":2,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":\"0101005555\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4966,\n" +
                "          \"device_name\":\"测试\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":8.640000343322754,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25832,\n" +
                "          \"tunnel_name\":\"地块地块4监控a\",\n" +
                "          \"index_num\":3,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":8.260000228881836,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            {\n" +
                "              \"plant_id\":419,\n" +
                "              \"plant_name\":\"树莓（山莓）\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160414\\/14606180834560d1a4.jpg\",\n" +
                "              \"real_plant_id\":34685,\n" +
                "              \"plant_begin_time\":1457107200000,\n" +
                "              \"plant_end_time\":1667750400000,\n" +
                "              \"breed_name\":\"树莓\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"unfinished_plan_num\":7,\n" +
                "          \"agricultural_exist_picture_num\":15\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25831,\n" +
                "          \"tunnel_name\":\"地块地块3传感器\",\n" +
                "          \"index_num\":4,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":\"地块地块3\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":5081,\n" +
                "          \"device_name\":\"地块地块3\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":7.960000038146973,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25830,\n" +
                "          \"tunnel_name\":\"地块地块2监控\",\n" +
                "          \"index_num\":5,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":\"203.0.113.90\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4968,\n" +
                "          \"device_name\":\"排序分区4--地块2\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":4.96999979019165,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            {\n" +
                "              \"plant_id\":1258,\n" +
                "              \"plant_name\":\"红枸杞\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160713\\/14684127550802e6a2.jpg\",\n" +
                "              \"real_plant_id\":34694,\n" +
                "              \"plant_begin_time\":1470153600000,\n" +
                "              \"plant_end_time\":1659283200000,\n" +
                "              \"breed_name\":\"红枸杞1号\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"unfinished_plan_num\":3,\n" +
                "          \"agricultural_exist_picture_num\":7\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25829,\n" +
                "          \"tunnel_name\":\"地块地块1\",\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"index_num\":6,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"device_sn\":null,\n" +
                "          \"device_id\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_name\":null,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":3.5799999237060547,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":3962,\n" +
                "      \"p_name\":\"排序分区1\",\n" +
                "      \"index_num\":2,\n" +
                "      \"p_insert_time\":1469677549000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26139,\n" +
                "          \"tunnel_name\":\"哦哦哦\",\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"device_sn\":null,\n" +
                "          \"device_id\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_name\":null,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":3,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26719,\n" +
                "          \"tunnel_name\":\"测试地块名称\\n\\n\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2017,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":12,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":3963,\n" +
                "      \"p_name\":\"排序分区2\",\n" +
                "      \"index_num\":3,\n" +
                "      \"p_insert_time\":1469677568000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25824,\n" +
                "          \"tunnel_name\":\"排序地块3\",\n" +
                "          \"plants\":[\n" +
                "            {\n" +
                "              \"plant_id\":1258,\n" +
                "              \"plant_name\":\"红枸杞\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160713\\/14684127550802e6a2.jpg\",\n" +
                "              \"real_plant_id\":34964,\n" +
                "              \"plant_begin_time\":1474819200000,\n" +
                "              \"plant_end_time\":1535731200000,\n" +
                "              \"breed_name\":\"红枸杞2号\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":0,\n" +
                "              \"plant_name\":\"休耕\",\n" +
                "              \"plant_image\":\"\",\n" +
                "              \"real_plant_id\":36531,\n" +
                "              \"plant_begin_time\":1497456000000,\n" +
                "              \"plant_end_time\":1506787200000,\n" +
                "              \"breed_name\":\"无品种\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"device_sn\":null,\n" +
                "          \"device_id\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_name\":null,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":6,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"agricultural_exist_picture_num\":2\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25835,\n" +
                "          \"tunnel_name\":\"大头地块\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":15.449999809265137,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25834,\n" +
                "          \"tunnel_name\":\"大型地块\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":\"A010006D03310052003\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4970,\n" +
                "          \"device_name\":\"传感器\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":5,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25836,\n" +
                "          \"tunnel_name\":\"小头地块\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":6.619999885559082,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":3964,\n" +
                "      \"p_name\":\"排序分区3\",\n" +
                "      \"index_num\":4,\n" +
                "      \"p_insert_time\":1469677597000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25822,\n" +
                "          \"tunnel_name\":\"排序地块1\",\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"device_sn\":null,\n" +
                "          \"device_id\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_name\":null,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":500,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25823,\n" +
                "          \"tunnel_name\":\"排序地块2\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":500,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":1513,\n" +
                "      \"p_name\":\"大棚小区\",\n" +
                "      \"index_num\":5,\n" +
                "      \"p_insert_time\":1427096162000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13958,\n" +
                "          \"tunnel_name\":\"dfgdg\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":\"12\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4897,\n" +
                "          \"device_name\":\"233\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":4.650000095367432,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":24778,\n" +
                "          \"tunnel_name\":\"12345\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":\"\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4886,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":1.6200000047683716,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":24777,\n" +
                "          \"tunnel_name\":\"123\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":\"\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4885,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":8,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26071,\n" +
                "          \"tunnel_name\":\"测试使用222\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":8,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26716,\n" +
                "          \"tunnel_name\":\"大棚区-10\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2017,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":2,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"plants\":[\n" +
                "            {\n" +
                "              \"plant_id\":311,\n" +
                "              \"plant_name\":\"苹果\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160414\\/1460618075587deb2b.jpg\",\n" +
                "              \"real_plant_id\":36732,\n" +
                "              \"plant_begin_time\":1499961600000,\n" +
                "              \"plant_end_time\":1534176000000,\n" +
                "              \"breed_name\":\"富士\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"unfinished_plan_num\":1,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":24143,\n" +
                "          \"tunnel_name\":\"大棚区-20\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":\"\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4894,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":11.359999656677246,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":24730,\n" +
                "          \"tunnel_name\":\"11111\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":8.970000267028809,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13976,\n" +
                "          \"tunnel_name\":\"sdfsdfsdfdsf\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":7.829999923706055,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25821,\n" +
                "          \"tunnel_name\":\"iossss\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":1234570,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13323,\n" +
                "          \"tunnel_name\":\"大棚-3\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":4,\n" +
                "          \"device_sn\":\"abdroid CGQ001\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4878,\n" +
                "          \"device_name\":\"androidcgq\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":17.3700008392334,\n" +
                "          \"plant_env_type_name\":\"春秋棚\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13322,\n" +
                "          \"tunnel_name\":\"大棚区-2\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":\"112233\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4845,\n" +
                "          \"device_name\":\"112233\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":16.299999237060547,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13321,\n" +
                "          \"tunnel_name\":\"大棚区-1\",\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"device_sn\":\"176767\",\n" +
                "          \"device_id\":5124,\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_name\":\"不知道哪个棚\",\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":15.539999961853027,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13327,\n" +
                "          \"tunnel_name\":\"大棚区-7\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":\"A010006D03310052003\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":1768,\n" +
                "          \"device_name\":\"大棚区-77\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":15,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13326,\n" +
                "          \"tunnel_name\":\"大棚区-6\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":\"A010001A00017206001\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4904,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":18.420000076293945,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13325,\n" +
                "          \"tunnel_name\":\"大棚区-5\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":\"\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4714,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":14.210000038146973,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13324,\n" +
                "          \"tunnel_name\":\"大棚区-4\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":\"1223-456\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4674,\n" +
                "          \"device_name\":\"大棚传感器\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":12.65999984741211,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13338,\n" +
                "          \"tunnel_name\":\"大棚区-18\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":\"1312\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4798,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":26.530000686645508,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13339,\n" +
                "          \"tunnel_name\":\"大棚区-19\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":\"112233\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4902,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":15.210000038146973,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13336,\n" +
                "          \"tunnel_name\":\"大棚区-16\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":24.1299991607666,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13337,\n" +
                "          \"tunnel_name\":\"大棚区-17\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":\"\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4685,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":13.90999984741211,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13936,\n" +
                "          \"tunnel_name\":\"sfd\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":\"0101000236\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4666,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":13.640000343322754,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13331,\n" +
                "          \"tunnel_name\":\"大棚区-11\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":\"0000000000001\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4675,\n" +
                "          \"device_name\":\"六合一传感器\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":17.65999984741211,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13328,\n" +
                "          \"tunnel_name\":\"大棚区大棚区大棚区大棚区大棚区大棚区大棚区-8\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":\"\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4899,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":19.43000030517578,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13329,\n" +
                "          \"tunnel_name\":\"大棚区-9\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":\"\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4896,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":16.09000015258789,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13334,\n" +
                "          \"tunnel_name\":\"大棚区-14\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":24.6299991607666,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13335,\n" +
                "          \"tunnel_name\":\"大棚区-15\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":\"0000000000002\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4677,\n" +
                "          \"device_name\":\"二合一传感器\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":15.789999961853027,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13333,\n" +
                "          \"tunnel_name\":\"大棚区-13\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":\"0000000000001\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4676,\n" +
                "          \"device_name\":\"四合一传感器\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":15.25,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":3558,\n" +
                "      \"p_name\":\"测试1区\",\n" +
                "      \"index_num\":6,\n" +
                "      \"p_insert_time\":1460519254000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25811,\n" +
                "          \"tunnel_name\":\"啦咔咔\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":100,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":19671,\n" +
                "          \"tunnel_name\":\"12132132\",\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"device_sn\":null,\n" +
                "          \"device_id\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_name\":null,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":15.609999656677246,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":24135,\n" +
                "          \"tunnel_name\":\"123123\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":5,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":0.4099999964237213,\n" +
                "          \"plant_env_type_name\":\"大田\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":1510,\n" +
                "      \"p_name\":\"大棚区\",\n" +
                "      \"index_num\":7,\n" +
                "      \"p_insert_time\":1427095240000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":12374,\n" +
                "          \"tunnel_name\":\"日光温室-土豆\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":\"abdroid CGQ002\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4879,\n" +
                "          \"device_name\":\"abdroid\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":460.5299987792969,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            {\n" +
                "              \"plant_id\":0,\n" +
                "              \"plant_name\":\"休耕\",\n" +
                "              \"plant_image\":\"\",\n" +
                "              \"real_plant_id\":36529,\n" +
                "              \"plant_begin_time\":1497456000000,\n" +
                "              \"plant_end_time\":1506787200000,\n" +
                "              \"breed_name\":\"无品种\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":12373,\n" +
                "          \"tunnel_name\":\"加热温室-白菜\",\n" +
                "          \"plants\":[\n" +
                "            {\n" +
                "              \"plant_id\":380,\n" +
                "              \"plant_name\":\"阳山水蜜桃\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160414\\/14606180815669f14d.jpg\",\n" +
                "              \"real_plant_id\":34146,\n" +
                "              \"plant_begin_time\":1422720000000,\n" +
                "              \"plant_end_time\":1562774400000,\n" +
                "              \"breed_name\":\"春雪\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":380,\n" +
                "              \"plant_name\":\"阳山水蜜桃\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160414\\/14606180815669f14d.jpg\",\n" +
                "              \"real_plant_id\":34406,\n" +
                "              \"plant_begin_time\":1464796800000,\n" +
                "              \"plant_end_time\":1528300800000,\n" +
                "              \"breed_name\":\"春雪\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":1256,\n" +
                "              \"plant_name\":\"红色彗星001\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160711\\/146823766485500804.jpg\",\n" +
                "              \"real_plant_id\":34580,\n" +
                "              \"plant_begin_time\":1467734400000,\n" +
                "              \"plant_end_time\":1580918400000,\n" +
                "              \"breed_name\":\"红色彗星002\"\n" +
                "            },\n" +
                "            {\n" +
                "              \"plant_id\":0,\n" +
                "              \"plant_name\":\"休耕\",\n" +
                "              \"plant_image\":\"\",\n" +
                "              \"real_plant_id\":36528,\n" +
                "              \"plant_begin_time\":1497456000000,\n" +
                "              \"plant_end_time\":1506787200000,\n" +
                "              \"breed_name\":\"无品种\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"device_sn\":\"\",\n" +
                "          \"device_id\":1556,\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_name\":\"\",\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":213.36000061035156,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"unfinished_plan_num\":33,\n" +
                "          \"agricultural_exist_picture_num\":10\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26717,\n" +
                "          \"tunnel_name\":\"黄瓜-1\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2017,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":1,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":1512,\n" +
                "      \"p_name\":\"果树区\",\n" +
                "      \"index_num\":8,\n" +
                "      \"p_insert_time\":1427095323000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":15185,\n" +
                "          \"tunnel_name\":\"撒旦发生的发\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":36.130001068115234,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13945,\n" +
                "          \"tunnel_name\":\"23e4\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":5,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":10.779999732971191,\n" +
                "          \"plant_env_type_name\":\"大田\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13938,\n" +
                "          \"tunnel_name\":\"1\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":15.420000076293945,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":12380,\n" +
                "          \"tunnel_name\":\"火龙果\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":6,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":344.4200134277344,\n" +
                "          \"plant_env_type_name\":\"果树\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25774,\n" +
                "          \"tunnel_name\":\"放到\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":21.700000762939453,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":24144,\n" +
                "          \"tunnel_name\":\"测试农户\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":4,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":0.10999999940395355,\n" +
                "          \"plant_env_type_name\":\"春秋棚\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":12378,\n" +
                "          \"tunnel_name\":\"樱桃\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":\"大棚区-1\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4903,\n" +
                "          \"device_name\":\"大棚区-1\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":461.42999267578125,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13941,\n" +
                "          \"tunnel_name\":\"333\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":4,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":17.959999084472656,\n" +
                "          \"plant_env_type_name\":\"春秋棚\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":13943,\n" +
                "          \"tunnel_name\":\"444\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":7,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":12.260000228881836,\n" +
                "          \"plant_env_type_name\":\"水面\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":12377,\n" +
                "          \"tunnel_name\":\"桃树\",\n" +
                "          \"plants\":[\n" +
                "            {\n" +
                "              \"plant_id\":0,\n" +
                "              \"plant_name\":\"休耕\",\n" +
                "              \"plant_image\":\"\",\n" +
                "              \"real_plant_id\":36530,\n" +
                "              \"plant_begin_time\":1497456000000,\n" +
                "              \"plant_end_time\":1506787200000,\n" +
                "              \"breed_name\":\"无品种\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"device_sn\":null,\n" +
                "          \"device_id\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_name\":null,\n" +
                "          \"plant_env_type_id\":7,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":458.8699951171875,\n" +
                "          \"plant_env_type_name\":\"水面\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":3402,\n" +
                "      \"p_name\":\"大豆\",\n" +
                "      \"index_num\":9,\n" +
                "      \"p_insert_time\":1452649608000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26297,\n" +
                "          \"tunnel_name\":\"测试测试\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2017,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":58.38999938964844,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25072,\n" +
                "          \"tunnel_name\":\"vvv\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"device_sn\":\"A010006D03310052003\",\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_id\":4956,\n" +
                "          \"device_name\":\"四合一\",\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":24.600000381469727,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":24877,\n" +
                "          \"tunnel_name\":\"加热\",\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"device_sn\":null,\n" +
                "          \"device_id\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_name\":null,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":410.5199890136719,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":3623,\n" +
                "      \"p_name\":\"你的背后有个人\",\n" +
                "      \"index_num\":10,\n" +
                "      \"p_insert_time\":1460948597000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        \n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":3467,\n" +
                "      \"p_name\":\"张三专用顺便测试下字多了会是个什么样的效果大家都来看一下吧\",\n" +
                "      \"index_num\":11,\n" +
                "      \"p_insert_time\":1457429348000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":25160,\n" +
                "          \"tunnel_name\":\"Android大棚\",\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"device_sn\":\"android\",\n" +
                "          \"device_id\":4888,\n" +
                "          \"exist_device\":true,\n" +
                "          \"device_name\":\"cgq1112\",\n" +
                "          \"plant_env_type_id\":4,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":164.8800048828125,\n" +
                "          \"plant_env_type_name\":\"春秋棚\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":3310,\n" +
                "      \"p_name\":\"分区111111\",\n" +
                "      \"index_num\":12,\n" +
                "      \"p_insert_time\":1444628255000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":24136,\n" +
                "          \"tunnel_name\":\"大田大田\",\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"device_sn\":null,\n" +
                "          \"device_id\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_name\":null,\n" +
                "          \"plant_env_type_id\":5,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":0.5699999928474426,\n" +
                "          \"plant_env_type_name\":\"大田\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":1511,\n" +
                "      \"p_name\":\"有机蔬菜区\",\n" +
                "      \"index_num\":13,\n" +
                "      \"p_insert_time\":1427095279000,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26690,\n" +
                "          \"tunnel_name\":\"睡莲\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2017,\n" +
                "          \"plant_env_type_id\":7,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":2,\n" +
                "          \"plant_env_type_name\":\"水面\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":12375,\n" +
                "          \"tunnel_name\":\"有机菜花\",\n" +
                "          \"plants\":[\n" +
                "            {\n" +
                "              \"plant_id\":311,\n" +
                "              \"plant_name\":\"苹果\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160414\\/1460618075587deb2b.jpg\",\n" +
                "              \"real_plant_id\":33681,\n" +
                "              \"plant_begin_time\":1450195200000,\n" +
                "              \"plant_end_time\":1546099200000,\n" +
                "              \"breed_name\":\"富士\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"device_sn\":null,\n" +
                "          \"device_id\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_name\":null,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":485.8699951171875,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":12376,\n" +
                "          \"tunnel_name\":\"有机胡萝卜\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2015,\n" +
                "          \"plant_env_type_id\":3,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":405.1300048828125,\n" +
                "          \"plant_env_type_name\":\"连栋温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"plants\":[\n" +
                "            {\n" +
                "              \"plant_id\":311,\n" +
                "              \"plant_name\":\"苹果\",\n" +
                "              \"plant_image\":\"http:\\/\\/img.example\\/images\\/00000001\\/plant\\/20160414\\/1460618075587deb2b.jpg\",\n" +
                "              \"real_plant_id\":33429,\n" +
                "              \"plant_begin_time\":1450195200000,\n" +
                "              \"plant_end_time\":1546099200000,\n" +
                "              \"breed_name\":\"富士\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"unfinished_plan_num\":3,\n" +
                "          \"agricultural_exist_picture_num\":2\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"p_id\":-99,\n" +
                "      \"p_name\":\"未分区区域\",\n" +
                "      \"index_num\":100000,\n" +
                "      \"p_insert_time\":null,\n" +
                "      \"tunnel_info_list\":[\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":26445,\n" +
                "          \"tunnel_name\":\"jjj\",\n" +
                "          \"index_num\":0,\n" +
                "          \"ti_insert_time\":2017,\n" +
                "          \"plant_env_type_id\":2,\n" +
                "          \"device_sn\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_id\":null,\n" +
                "          \"device_name\":null,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":856,\n" +
                "          \"plant_env_type_name\":\"日光温室\",\n" +
                "          \"exist_coordinate_group\":0,\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        },\n" +
                "        {\n" +
                "          \"enterprise_info_id\":316,\n" +
                "          \"tunnel_info_id\":24873,\n" +
                "          \"tunnel_name\":\"草莓\",\n" +
                "          \"plants\":[\n" +
                "            \n" +
                "          ],\n" +
                "          \"index_num\":2,\n" +
                "          \"ti_insert_time\":2016,\n" +
                "          \"device_sn\":null,\n" +
                "          \"device_id\":null,\n" +
                "          \"exist_device\":false,\n" +
                "          \"device_name\":null,\n" +
                "          \"plant_env_type_id\":1,\n" +
                "          \"base_id\":\"650\",\n" +
                "          \"area\":476.6499938964844,\n" +
                "          \"plant_env_type_name\":\"加热温室\",\n" +
                "          \"exist_coordinate_group\":1,\n" +
                "          \"agricultural_exist_picture_num\":0\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}";
    }

    /**
     * Casts the host activity to DemoMainActivity. The cast throws ClassCastException if the
     * fragment is attached to any other activity type.
     */
    private DemoMainActivity getParentActivity() {
        // getActivity() returns null before attach and after detach; the cast keeps that null, so
        // callers must check for it.
        return (DemoMainActivity) getActivity();
    }

    /**
     * The body is empty. It runs once per fragment instance, right after headView is first
     * inflated in onCreateView, so code added here can rely on headView being non-null.
     */
    private void initHeadView() {

    }

    /**
     * Binds every view field from the inflated layout, then writes fixed demo values into the farm
     * badge, the plan count and the base header. All ids are looked up in this fragment's own
     * layout, so each must exist there with the cast type. A missing id gives null, and the calls
     * made on that field later in this method, or in initListener, throw NullPointerException.
     */
    private void initView(View view) {
        // The lookup goes through the inflated root, not the activity, because the view is not yet
        // attached to the activity's window while onCreateView runs.
        llSearchContainer = (LinearLayout) view.findViewById(R.id.ll_search_container);
        // The search icon, delete button and text field are looked up in the same layout. The text
        // field is the one whose focus onHiddenChanged later moves away.
        ivPlantationSearch = (ImageView) view.findViewById(R.id.iv_plantation_search);
        etPlantationSearch = (EditText) view.findViewById(R.id.et_plantation_search);
        ibtnSearchDel = (ImageButton) view.findViewById(R.id.ibtn_search_del);
        // The cast requires the layout element under this id to be PinnedHeaderExpandableListView
        // or a subclass; a plain ExpandableListView there would throw ClassCastException.
        lvPinnedHeaderExpandableListView = (PinnedHeaderExpandableListView) view.findViewById(R.id.lvPinnedHeaderExpandableListView);

        // The clickable area header and sample row. Both get listeners in initListener, and
        // onClick changes the row's visibility in response to header taps.
        llDemoPlantationFragment = (LinearLayout) view.findViewById(R.id.ll_demo_plantation_fragment);
        llDemoPlantationFragmentItem = (LinearLayout) view.findViewById(R.id.ll_demo_plantation_fragment_item);
        // The back control is declared as an ImageView, so the layout must use ImageView or a
        // subclass for this id for the cast to succeed.
        btnDemoMainBack = (ImageView) view.findViewById(R.id.btn_demo_main_back);
        // The exit control is a TextView; its click finishes the host activity.
        tvDemoMainExit = (TextView) view.findViewById(R.id.tv_demo_main_exit);

        // Plot name text in the sample row. Like the other row views, it is looked up in the
        // fragment's own layout rather than in an adapter item.
        tvListItemTunnelName = (TextView) view.findViewById(R.id.tv_list_item_tunnel_name);
        //农场图标、农场种类名称、农场数量
        llListItemFarmContainer = (LinearLayout) view.findViewById(R.id.ll_list_item_farm_container);
        // The badge icon; its image resource is set a few lines below to the blue icon that
        // matches the blue background.
        ivListItemFarmIcon = (ImageView) view.findViewById(R.id.iv_list_item_farm_icon);
        tvListItemFarm = (TextView) view.findViewById(R.id.tv_list_item_farm);
        // The badge count text. It gets the same blue colour as the badge label and a fixed count
        // below.
        tvListItemFarmNum = (TextView) view.findViewById(R.id.tv_list_item_farm_num);
        //种植作物
        tvListItemPlants = (TextView) view.findViewById(R.id.tv_list_item_plants);
        //种植计划到底多少条
        tvUnreadPalntPlanning = (TextView) view.findViewById(R.id.tv_unread_palnt_planning);


        // The indicator that onClick rotates. Until the first header tap, it keeps whatever
        // rotation the layout gives it.
        imgvDemoPlantationDown = (ImageView) view.findViewById(R.id.imgv_demo_plantation_down);


        //设置数据
        //农场图标
        llListItemFarmContainer.setBackgroundResource(R.drawable.plant_area_blue);
        // The background and icon use the blue variants, and the two badge texts below use the
        // blue colour resource, keeping the badge in one colour set.
        ivListItemFarmIcon.setImageResource(R.drawable.plant_area_blue_icon);
        // Resources.getColor(int) without a theme has been deprecated since API 23 but still
        // returns the colour value. getActivity() is non-null here because onCreateView runs only
        // on an attached fragment.
        tvListItemFarm.setTextColor(getActivity().getResources().getColor(R.color.area_farm_pic_blue));
        tvListItemFarmNum.setTextColor(getActivity().getResources().getColor(R.color.area_farm_pic_blue));
        // The count is passed as a String on purpose. setText(int) would treat 1 as a string
        // resource id, and with no such resource it would throw Resources.NotFoundException. The
        // plan count below follows the same rule.
        tvListItemFarmNum.setText("1");
        //种植计划到底多少条
        tvUnreadPalntPlanning.setText("70");

        /***************基地信息********************/
        iv_plantation_fragment_base_pic = (ImageView) view.findViewById(R.id.iv_plantation_fragment_base_pic);
        // Base name and area text views in the header section of the same layout, filled just
        // below with fixed strings.
        tv_plantation_fragment_base_name = (TextView) view.findViewById(R.id.tv_plantation_fragment_base_name);
        tv_plantation_fragment_base_area_number = (TextView) view.findViewById(R.id.tv_plantation_fragment_base_area_number);
        tv_plantation_fragment_base_name.setText("美丽的西双版纳");
        // The area is a preformatted string, so no number or locale formatting is applied to it.
        tv_plantation_fragment_base_area_number.setText("316.86");
        // Glide.with(this) ties the request to this fragment's lifecycle, so the load is paused
        // and cleared along with the fragment. error() shows add_farm_point if the bundled mipmap
        // cannot be loaded.
        Glide.with(this).load(R.mipmap.imgv_demo_plantation_fragment).error(R.drawable.add_farm_point).into(iv_plantation_fragment_base_pic);
    }

    /**
     * Dispatches on the clicked view's id across the four views registered in initListener. Each
     * case acts only on its own views or on the host activity. The only state kept between clicks
     * is isDown.
     */
    @Override
    public void onClick(View v) {
        // Taken from the view passed in, so this method works on whichever registered view was
        // tapped.
        int id = v.getId();
        // A switch on R.id values compiles because resource ids are constant fields in an
        // application module. In an Android library module they are not final, and this would have
        // to become an if-else chain.
        switch (id) {
            //种植区域的fragment
            case R.id.ll_demo_plantation_fragment:
                // Toggle trace: isDown starts true, so the first tap sets it false, hides the row
                // and rotates the indicator to 180. The second tap sets it true, shows the row and
                // puts the indicator back at 0. Each branch writes the flip itself, so every tap
                // changes the state exactly once.
                if (isDown) {
                    // Flipping before the view updates has no effect on the result here, since the
                    // branch was already chosen by the old value.
                    isDown = !isDown;
                    // GONE rather than INVISIBLE, so the row also gives up its layout space and
                    // the views after it move up.
                    llDemoPlantationFragmentItem.setVisibility(View.GONE);
                    // setRotation sets an absolute angle, not an added one, so repeated taps
                    // alternate between 180 and 0 instead of piling up turns.
                    imgvDemoPlantationDown.setRotation(180);
                } else {
                    // Mirrors the flip in the other branch, so the next tap takes the hiding path
                    // again.
                    isDown = !isDown;
                    // VISIBLE brings back both the row and the space it takes in the layout.
                    llDemoPlantationFragmentItem.setVisibility(View.VISIBLE);
                    // Resets the indicator to 0 degrees, matching the shown row.
                    imgvDemoPlantationDown.setRotation(0);
                }
                break;
            // A tap on the sample row opens the plot detail screen. This case is separate from the
            // header case, which only folds or unfolds the row.
            case R.id.ll_demo_plantation_fragment_item:
                // The intent carries no extras, so nothing about the tapped row is passed to
                // DemoPlantAreaDetailActivity.
                Intent intent=new Intent();
                // setClass with getActivity() as the context makes this an explicit intent for an
                // activity in this app; that activity must be declared in the manifest, or
                // startActivity throws ActivityNotFoundException.
                intent.setClass(getActivity(),DemoPlantAreaDetailActivity.class);
                // Fragment.startActivity goes through the host activity and throws
                // IllegalStateException if the fragment is not attached when the tap is handled.
                startActivity(intent);
                break;
            // Back delegates to the activity's own back handling instead of closing anything
            // directly.
            case R.id.btn_demo_main_back:
                // The result depends on how the host added this fragment. With a back-stack entry,
                // the support activity's back handling pops the fragment; without one, it finishes
                // the activity.
                getActivity().onBackPressed();
                break;
            // Exit closes the host activity instead of going through back handling.
            case R.id.tv_demo_main_exit:
             // finish() skips the fragment back stack entirely, unlike the back case above, so any
             // fragments stacked under this one close along with the activity.
             getActivity().finish();
                break;
            // Any other id, such as a view registered on this listener without a matching case,
            // ends here with no effect.
            default:break;
        }
    }

    /**
     * The fragment manager calls this only when show() or hide() changes the fragment's
     * visibility, not on first creation or on replace. So the focus move below happens only when
     * the fragment returns from being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The super call comes first so the base class handles the visibility change before this
        // class adds its own focus handling.
        super.onHiddenChanged(hidden);
        // Nothing to do when the fragment is being hidden; focus is moved only on the change to
        // visible.
        if (hidden)
            return;
        //将搜索框的焦点移除
        llSearchContainer.setFocusable(true);
        // Both flags are set because in touch mode a view can take focus only when
        // focusableInTouchMode is true. These calls only allow the container to hold focus;
        // requestFocus then moves focus to it.
        llSearchContainer.setFocusableInTouchMode(true);
        // requestFocus returns false if the container cannot take focus, for example while it is
        // GONE. That result is ignored, so in that case focus stays where it was.
        llSearchContainer.requestFocus();
    }
}
