package com.qualelin.panorama.structs;

import android.widget.BaseAdapter;

import com.qualelin.TV.Station.Marker;

import java.util.List;

/**
 * Adapter a host gives StreetView.setMarkerAdapter: its markers go into the panorama and its
 * views show them (getView by marker index). notifyDataSetChanged pushes the list again.
 */
public abstract class LDMarkerAdapter extends BaseAdapter {

    public abstract List<Marker> getMarkerList();
}
