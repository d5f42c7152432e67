/*
 * Offers the choice between creating a house and joining one. Each button tap goes to the host
 * activity, which swaps in the matching fragment. No state is kept here beyond the two buttons.
 */
package net.garlanex.android.views.fragments.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.garlanex.android.R;
import net.garlanex.android.views.activities.impl.JoinOrCreateHouseActivity;
import net.garlanex.android.views.fragments.IJoinOrCreateHouseFragmentView;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;

public class JoinOrCreateHouseFragment extends BaseFragment implements IJoinOrCreateHouseFragmentView,
        View.OnClickListener {

    private Button btCreateHouse, btJoinHouse;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_join_or_create_house, container, false);
        initComponents(view);
        return view;
    }

    @Override
    public void initComponents(View view) {
        btCreateHouse = (Button) view.findViewById(R.id.bt_create_house);
        btJoinHouse = (Button) view.findViewById(R.id.bt_join_house);

        btCreateHouse.setOnClickListener(this);
        btJoinHouse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two bound buttons route here; any other id falls through with no effect.
        switch (v.getId()){
            case R.id.bt_create_house:
                showCreateHouseFragment();
                break;

            case R.id.bt_join_house:
                showJoinHouseFragment();
                break;
        }
    }

    @Override
    public void showCreateHouseFragment() {
        ((JoinOrCreateHouseActivity)getActivity()).showCreateHouseFragment();
    }

    @Override
    public void showJoinHouseFragment() {
        ((JoinOrCreateHouseActivity)getActivity()).showJoinHouseFragment();
    }
}
