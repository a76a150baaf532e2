/*
 * Shows a fixed list of top-level crop and livestock categories as the first step of picking a
 * breed for a question. initData builds eight BreedList entries in memory, each with a category
 * id, a label and a drawable, and onCreate hands that same list to QuestionSelectBreedAdapter.
 * Tapping a row passes that row's floristics_id to QuestionSelectBreedChildActivity. The action
 * bar's right image opens QuestionSelectBreedSearchActivity instead, and the back image finishes.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.QuestionSelectBreedAdapter;
import com.evdeto.farming.bean.BreedList;

import java.util.ArrayList;

public class QuestionSelectBreedActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "QuestionSelectBreedActi";
    private ListView lv_select_breed;
    private QuestionSelectBreedAdapter adapter;
    /**
     * 种类总数组
     */
    private ArrayList<BreedList> breedArr = new ArrayList<BreedList>();

    /**
     * 跳转前传递的分类id
     */
    public static final String EXTRA_TO_CHILD_FLORISTICS_ID = "extra_to_child_floristics_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_select_breed);

        // initViews also fills breedArr through initData, so the list is already complete when the
        // adapter below is built from it, and no notifyDataSetChanged is needed afterwards.
        initViews();

        // The adapter is given breedArr itself, so a row position in onItemClick indexes straight
        // into this list.
        adapter = new QuestionSelectBreedAdapter(QuestionSelectBreedActivity.this, breedArr);
        lv_select_breed.setAdapter(adapter);

        setLinstener();
    }

    private void initViews() {
        lv_select_breed = (ListView) findViewById(R.id.lv_select_breed);

        // iv_actionbar_back and iv_actionbar_right are inherited from BaseActivity; both images
        // are shown because setLinstener attaches handlers to both.
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        setCustomTitle("选择种类");
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_right.setImageResource(R.drawable.farm_technology_search);

        initData();
    }

    private void initData() {
        /**
         * 蔬菜
         */
        BreedList breedVegetable = new BreedList();
        breedVegetable.floristics_id = 1;
        breedVegetable.name = "蔬菜";
        breedVegetable.layout_id = R.drawable.plant_breed_vegetable;

        /**
         * 果树-水果
         */
        BreedList breedFruit = new BreedList();
        breedFruit.floristics_id = 2;
        breedFruit.name = "水果";
        breedFruit.layout_id = R.drawable.plant_breed_fruit;

        /**
         * 口粮-粮食作物
         */
        BreedList breedFood = new BreedList();
        breedFood.floristics_id = 3;
        breedFood.name = "粮食作物";
        breedFood.layout_id = R.drawable.plant_breed_food;

        /**
         * 经济作物
         */
        BreedList breedEconomy = new BreedList();
        breedEconomy.floristics_id = 4;
        breedEconomy.name = "经济作物";
        breedEconomy.layout_id = R.drawable.plant_breed_economy;

        /**
         * 茶叶
         */
        BreedList breedTea = new BreedList();
        breedTea.floristics_id = 5;
        breedTea.name = "茶叶";
        breedTea.layout_id = R.drawable.plant_breed_tea;

        /**
         * 绿化苗木
         */
        BreedList breedGreenPlant = new BreedList();
        breedGreenPlant.floristics_id = 6;
        breedGreenPlant.name = "绿化植物";
        breedGreenPlant.layout_id = R.drawable.plant_breed_green_plant;

        /**
         * 中草药
         */
        BreedList breedHerb = new BreedList();
        // Ids are not contiguous: herbs use 9, livestock uses 7 and 8 is not used. Whatever value
        // is set here is what the child screen sends as floristics_id in its server request, so it
        // cannot be renumbered to follow display order.
        breedHerb.floristics_id = 9;
        breedHerb.name = "中草药";
        breedHerb.layout_id = R.drawable.plant_breed_herb;

        /**
         * 动物养殖
         */
        BreedList breedCultivation = new BreedList();
        breedCultivation.floristics_id = 7;
        breedCultivation.name = "养殖";
        breedCultivation.layout_id = R.drawable.plant_breed_cultivation;

        // The order of these adds, not the ids, sets row order. Herbs are added before livestock,
        // so position 6 carries id 9 and position 7 carries id 7.
        breedArr.add(breedVegetable);
        breedArr.add(breedFruit);
        breedArr.add(breedFood);
        breedArr.add(breedEconomy);
        breedArr.add(breedTea);
        breedArr.add(breedGreenPlant);
        breedArr.add(breedHerb);
        breedArr.add(breedCultivation);
    }

    private void setLinstener() {
        iv_actionbar_back.setOnClickListener(this);
        lv_select_breed.setOnItemClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two action-bar images are registered with this listener; any other id matches
        // no case and does nothing.
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_right:
                startActivity(new Intent(this, QuestionSelectBreedSearchActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, QuestionSelectBreedChildActivity.class);
        // Worked case: tapping position 2 sends floristics_id 3 (粮食作物). The child screen reads
        // this extra with a default of -1 and closes itself when it is absent.
        intent.putExtra(EXTRA_TO_CHILD_FLORISTICS_ID, breedArr.get(position).floristics_id);
        startActivity(intent);
    }
}
