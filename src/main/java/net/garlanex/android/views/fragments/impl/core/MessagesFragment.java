/*
 * Shows the message board as a list. onCreateView finds the views, creates
 * MessagesFragmentPresenter and starts the first load. It then forwards row taps by position,
 * opens CreateMessageActivity for a result and wires pull-to-refresh. Coming back from any started
 * activity reloads the messages, and visibility is passed on to the presenter once it exists.
 */
package net.garlanex.android.views.fragments.impl.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pnikosis.materialishprogress.ProgressWheel;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.MessagesFragmentPresenter;
import net.garlanex.android.views.activities.impl.CreateMessageActivity;
import net.garlanex.android.views.fragments.IMessagesFragmentView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;

public class MessagesFragment extends BaseFragment implements IMessagesFragmentView {

    private ListView uiMessagesList;
    private SwipeRefreshLayout uiSwipeLayout;
    private Button uiPostMessageButton;
    private MessagesFragmentPresenter presenter;
    private ProgressWheel uiProgress;

    public static MessagesFragment newInstance() {
        return new MessagesFragment();
    }

    public MessagesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        uiSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.messagesfragment_uiSwipeView);
        uiMessagesList = (ListView) view.findViewById(R.id.messagesfragment_uiMessagesList);
        uiPostMessageButton = (Button) view.findViewById(R.id.messagesfragment_uiPostMessageButton);
        uiProgress = (ProgressWheel) view.findViewById(R.id.messagesfragment_uiProgress);

        // Created only after all four view fields are assigned, so any callback to the getters or
        // progress methods finds them set.
        presenter = new MessagesFragmentPresenter(this, getActivity());
        presenter.loadMessages();

        getMessagesList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the row position is passed; the presenter works out which message to show.
                presenter.showMessageView(position);
            }
        });
        getPostMessageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CreateMessageActivity.class);
                // Request code 0; onActivityResult ignores the code and the result, so cancelling
                // the post screen still refreshes the list.
                startActivityForResult(intent, 0, null);
                // Called after the start so that it applies to the new screen, which slides in
                // from the bottom.
                getActivity().overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_view_out);
                vibrate();
            }
        });

        getSwipeView().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshMessages();
            }
        });

        getSwipeView().setColorSchemeColors(Color.parseColor("#84CEBD"));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code and result, including cancel.
        presenter.refreshMessages();
    }

    @Override
    public ListView getMessagesList() {
        return uiMessagesList;
    }

    @Override
    public SwipeRefreshLayout getSwipeView() {
        return uiSwipeLayout;
    }

    @Override
    public MessagesFragment get() {
        return this;
    }

    @Override
    public Button getPostMessageButton() {
        return uiPostMessageButton;
    }

    @Override
    public void showProgress() {
        uiProgress.setVisibility(View.VISIBLE);
        uiMessagesList.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        uiProgress.setVisibility(View.GONE);
        uiMessagesList.setVisibility(View.VISIBLE);
    }
    @Override
    public void onVisible() {
        super.onVisible();
        // The presenter is null until onCreateView runs, so earlier visibility is only recorded by
        // the base class.
        if(presenter != null) {
            presenter.swipeVisible();
        }
    }

    /**
     * Vibrates for 100 ms through the activity's vibrator service, so the fragment must be
     * attached when it runs.
     */
    @Override
    public void vibrate() {
        ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
    }
}
