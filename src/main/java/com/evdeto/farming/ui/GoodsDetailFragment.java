/*
 * Shows a list of disease entries in a ListView, handing the list, image loader and image listener
 * that getInstance stored on the new fragment to a PlantIllDetailAdapter when the view is built.
 * Create it through getInstance, since onCreateView reads those fields and nothing else in the
 * class sets them.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PlantIllDetailAdapter;
import com.evdeto.farming.bean.DiseaseList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class GoodsDetailFragment extends Fragment
{
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private ListView lv_goods;
    private ArrayList<DiseaseList> disease_list;

    public static GoodsDetailFragment getInstance(ImageLoader imageLoader, ImageLoadingListener animateFirstListener, ArrayList<DiseaseList> disease_list)
    {
        GoodsDetailFragment sf = new GoodsDetailFragment();
        sf.imageLoader = imageLoader;
        sf.animateFirstListener = animateFirstListener;
        sf.disease_list = disease_list;
        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.plants_ill_fragment, null);
        lv_goods = (ListView) view.findViewById(R.id.lv_goods);
        // The adapter wraps the list passed to getInstance, and every new view builds a fresh
        // adapter over that same list.
        PlantIllDetailAdapter plantIllDetailAdapter=new PlantIllDetailAdapter(getActivity(),disease_list,imageLoader,animateFirstListener);
        lv_goods.setAdapter(plantIllDetailAdapter);
        return view;
    }

}
