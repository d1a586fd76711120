/*
 * Adapts a list of CountryEntity to a spinner using one inflated row layout for both the closed
 * and the drop-down view. getView and getDropDownView differ only in the string they build; both
 * pass it to bindText, which recycles or inflates the row.
 */
package com.sysaza.activity.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hni.peach.R;
import com.sysaza.webservice.task.country.entity.CountryEntity;

import java.util.List;

/**
 * Spinner items for the country dial codes: the closed spinner shows the flag and the dial code,
 * the drop-down adds the country name. Positions match the list, so callers read the chosen
 * country with list.get(position).
 */
public class CountryCodeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final List<CountryEntity> countries;

    public CountryCodeAdapter(Context context, List<CountryEntity> countries) {
        this.inflater = LayoutInflater.from(context);
        this.countries = countries;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of throwing.
        return countries == null ? 0 : countries.size();
    }

    @Override
    public CountryEntity getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow list order rather than the country.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryEntity country = getItem(position);
        return bindText(convertView, parent, country.getEmoji() + " " + country.getDialCode());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CountryEntity country = getItem(position);
        return bindText(convertView, parent,
                country.getEmoji() + " " + country.getCountryName() + " " + country.getDialCode());
    }

    private View bindText(View convertView, ViewGroup parent, String text) {
        // A recycled row is reused as it is and only its text is replaced, so the layout must keep
        // adapterCountryCode_textView.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.adapter_country_code_item, parent, false);
        TextView textView = view.findViewById(R.id.adapterCountryCode_textView);
        textView.setText(text);
        return view;
    }
}
