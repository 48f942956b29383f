/*
 * Binds each row from a map of strings through the standard SimpleAdapter mapping, then hides each
 * of the four text views whose bound text is empty, so blank fields take no space. Visibility is
 * set both ways on every call, because rows are reused for other items.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class CustomDisplayAdapter extends SimpleAdapter {


    public CustomDisplayAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("CustDisAdptr", "getView");

        // The base class fills the row's views from this position's map first, so the empty checks
        // below see this item's values.
        View row = super.getView(position, convertView, parent);

        TextView textViewType = row.findViewById(R.id.textViewAWLListWordType);
        TextView textViewDefinitions = row.findViewById(R.id.textViewAWLListDefinitions);
        TextView textViewExamples = row.findViewById(R.id.textViewAWLListExamples);
        TextView textViewSynonyms = row.findViewById(R.id.textViewAWLListSynonyms);

        // Setting VISIBLE in the else branch matters because a reused row may have had this view
        // hidden for an earlier item.
        if (TextUtils.isEmpty(textViewType.getText())){
            textViewType.setVisibility(View.GONE);
        }else {
            textViewType.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(textViewDefinitions.getText())){
            textViewDefinitions.setVisibility(View.GONE);
        }else {
            textViewDefinitions.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(textViewExamples.getText())){
            textViewExamples.setVisibility(View.GONE);
        }else {
            textViewExamples.setVisibility(View.VISIBLE);
        }

        // Missing and empty values both count as empty here, so either one hides the synonyms
        // line.
        if (TextUtils.isEmpty(textViewSynonyms.getText())){
            textViewSynonyms.setVisibility(View.GONE);
        }else {
            textViewSynonyms.setVisibility(View.VISIBLE);
        }
        return row;
    }

}
