/*
 * Suggestion adapter for recent search queries, using its own list in place of ArrayAdapter's
 * storage. Its Filter asks the QueryProvider for matches on a worker thread and swaps the list in
 * on the UI thread, so the provider must be set before typing starts or no suggestions appear.
 */
package io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.models.SearchQuery;
import io.wellenor.castpod.databinding.SearchQueryBinding;

import java.util.ArrayList;
import java.util.List;

public class SearchQueryAdapter extends ArrayAdapter {

	public interface QueryProvider {
		List<SearchQuery> findQueries(String query);
	}

	private LayoutInflater inflater;
	/**
	 * Replaced only when a filter run returns at least one match.
	 */
	private List<SearchQuery> queries;
	private QueryProvider queryProvider;

	public SearchQueryAdapter(Context context) {
		super(context, R.layout.item_search_query);

		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns null for any position beyond the end of the list or when no list is loaded yet.
	 */
	public SearchQuery getQuery(int position) {
		if (queries != null && position < queries.size()) {
			return queries.get(position);
		}

		return null;
	}

	public void setQueryProvider(QueryProvider queryProvider) {
		this.queryProvider = queryProvider;
	}

	@Override
	public int getCount() {
		return queries != null ? queries.size() : 0;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence query) {
				FilterResults result = new FilterResults();

				// A null query leaves the results empty with a count of 0, the same as a provider
				// returning nothing.
				if (query != null) {
					List<SearchQuery> queries = null;

					if (queryProvider != null) {
						queries = queryProvider.findQueries(query.toString());
					}

					if (queries == null) {
						queries = new ArrayList<>();
					}

					result.values = queries;
					result.count = queries.size();
				}

				return result;
			}

			@Override
			protected void publishResults(CharSequence query, FilterResults results) {
				// Zero matches invalidate the view and keep the previous list in queries, so
				// getCount still reports its size.
				if (results != null && results.count > 0) {
					queries = (List) results.values;

					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	/**
	 * Returned through getQuery, so this gives a SearchQuery or null.
	 */
	@Override
	public Object getItem(int position) {
		return getQuery(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is bound again instead of inflated, reusing its existing binding.
		SearchQueryBinding binding = (SearchQueryBinding) ((convertView == null)
				? DataBindingUtil.inflate(inflater, R.layout.item_search_query, parent, false)
				: DataBindingUtil.bind(convertView));
		binding.setQuery(getQuery(position));
		binding.executePendingBindings();

		return binding.getRoot();
	}
}
