package com.dalrora.library.app;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrora.library.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * List screen built on the library's refresh layout and RecyclerView. Subclasses only need to
 * supply the adapter, load-more and pull-down handling.
 */
public abstract class BaseListActivityFragment extends BaseActivityFragment {
	protected RefreshLayout refreshLayout;
	protected RecyclerView recyclerView;

	@Override
	public int getLayoutId() {
		return R.layout.ny_fra_base_list;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The refresh layout must be found before its listeners are attached.
		this.refreshLayout = (RefreshLayout)findViewByName("refreshLayout");
		this.initRefreshLayout();
		this.recyclerView = (RecyclerView)findViewByName("recyclerView");
		// A vertical LinearLayoutManager is set before onCreateListView runs.
		this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		this.onCreateListView(savedInstanceState);
	}
	protected abstract void onCreateListView(Bundle savedInstanceState);

	@Override
	protected View findViewByName(String name) {
		try {
			// Names resolve in the app's package, where the library's ids are merged. Any exception
			// during the lookup returns null.
			return findViewById(findViewIdByName(name));
		} catch (Exception e) {
			return null;
		}
	}

	private void initRefreshLayout() {

		this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Pull-down hands the reload to the subclass and ends the refresh animation after 2000 ms.
				BaseListActivityFragment.this.onPullDownRefreshListener();
				refreshlayout.finishRefresh(2000);
			}
		});
		this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				BaseListActivityFragment.this.onLoadMoreListener();
			}
		});
	}

	protected abstract void onLoadMoreListener();

	protected abstract void onPullDownRefreshListener();
}
