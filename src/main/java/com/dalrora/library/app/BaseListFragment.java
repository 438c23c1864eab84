/*
 * List fragment base that inflates a shared refresh-plus-RecyclerView layout, wires pull-down and
 * load-more gestures to two abstract hooks, and gives the list a vertical LinearLayoutManager
 * before calling onCreateListView. Subclasses supply the adapter in onCreateListView and reload or
 * append data in the two hooks.
 */
package com.dalrora.library.app;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrora.library.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public abstract class BaseListFragment extends BaseFragment {
	protected RefreshLayout refreshLayout;
	protected RecyclerView recyclerView;

	@Override
	public int getLayoutId() {
		return R.layout.ny_fra_base_list;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The listeners are attached before the list is set up, and these casts fail if the
		// layout's ids hold other view types.
		this.refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		this.initRefreshLayout();
		this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// Runs last, so the subclass sees both views found and the layout manager already set.
		this.onCreateListView(savedInstanceState);
	}
	protected abstract void onCreateListView(Bundle savedInstanceState);

	private void initRefreshLayout() {

		this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Pull-down hands the reload to the subclass and ends the refresh animation after 2000 ms.
				BaseListFragment.this.onPullDownRefreshListener();
				refreshlayout.finishRefresh(2000);
			}
		});
		this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// Nothing here ends the load-more state, unlike the pull-down handler.
				BaseListFragment.this.onLoadMoreListener();
			}
		});
	}

	protected abstract void onLoadMoreListener();

	protected abstract void onPullDownRefreshListener();

}
