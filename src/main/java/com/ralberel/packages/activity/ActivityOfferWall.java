package com.ralberel.packages.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralberel.packages.R;
import com.ralberel.packages.adapter.AdapterRecyclerViewCustom;
import com.ralberel.packages.elements.Element;
import com.ralberel.packages.util.Variables;

import java.util.ArrayList;

/**
 * Every configured offer as an offer card.
 */
public class ActivityOfferWall extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_custom);
        RecyclerView recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Offer cards need no fragment: only list, menu and native cards call back into one.
        recyclerView.setAdapter(new AdapterRecyclerViewCustom(this, null, new ArrayList<Element>(Variables.offerItemList)));
    }
}
