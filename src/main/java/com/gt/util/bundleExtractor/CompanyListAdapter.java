/*
 * Feeds an autocomplete list with company names. Its Filter matches the typed prefix, ignoring
 * case, against the keys of CompanyInfoMgr's company map. The adapter counts and returns items
 * only from filteredItems, not from the ArrayAdapter's own store; performFiltering computes the
 * matches and publishResults replaces the shown list.
 */
package com.gt.util.bundleExtractor;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CompanyListAdapter extends ArrayAdapter {
	
	private List companyNames;
	List filteredItems;
	private int minPrefixLength;

	@Override
	public Object getItem(int index) { return getItemAt(index); }	

	/**
	 * Copies the map keys once, on the first call that finds a company map; later changes to that
	 * map are not picked up.
	 */
	private List loadCompanyNames() {
		
		if (companyNames == null) {

			Map companies = CompanyInfoMgr.getInstance().getCompanies();
			if (companies != null) {
				companyNames = new LinkedList();
				companyNames.clear();
				
				Iterator it = companies.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry)it.next();
					companyNames.add((String)e.getKey());					
				}
			}
		}
		return companyNames;
	}
	
	private List filterCompanyNames(String prefix) {
		List filtered = new LinkedList();
		filtered.clear();
		
		if (prefix != null) {
			String prefixLowerCase = prefix.toLowerCase();
			List names = loadCompanyNames();
			if (names != null) {
				Iterator it = names.iterator();
				while (it.hasNext()) {
					String name = (String)it.next();
					String nameLowerCase = name.toLowerCase();
					 
					if (nameLowerCase.startsWith(prefixLowerCase))					
						filtered.add(name);
				}
			}
			
			// An ambiguous prefix shorter than minPrefixLength gives no suggestions: with a
			// minimum of 3, "ab" matching two names gives an empty list, while matching exactly
			// one keeps it.
			if (prefix.length() < minPrefixLength && filtered.size() > 1)
				filtered.clear();
		}
		return filtered;
	}
		
	@Override
	public int getCount() {
		return filteredItems.size();
	}
	
	public String getItemAt(int index) {
		return (String)filteredItems.get(index);
	}
	
	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults oResults = new FilterResults();
				// A null constraint gives an empty result.
				String prefix = constraint == null ? null : constraint.toString();

				oResults.values = filterCompanyNames(prefix);
				oResults.count = ((List)oResults.values).size();
				return oResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// An empty result leaves the shown list cleared and invalidates the view.
				filteredItems.clear();
				if (results != null && results.count > 0) {
					filteredItems.addAll((List)results.values);						
					notifyDataSetChanged();
				}
				else if (results == null || results.count == 0) {
					notifyDataSetInvalidated();
				}
			}};
	}

	public CompanyListAdapter(Context context, int resource) {
		super(context, resource);
		filteredItems = new LinkedList();
	}	
};
