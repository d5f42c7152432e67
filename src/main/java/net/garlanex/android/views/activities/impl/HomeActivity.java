/*
 * Runs the home screen. onCreate binds the drawer, its eight menu buttons and a four-tab pager,
 * then builds HomePresenter with this activity as its view, and the presenter works back through
 * the IHomeView methods. Each drawer button closes the drawer and then opens its screen, or asks
 * the presenter to log out. The house screen is opened for a result so that onActivityResult can
 * tell the presenter when the user left. The views must be bound before the presenter exists, and
 * the presenter must exist before onResume asks it to refresh the drawer.
 */
package net.garlanex.android.views.activities.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.garlanex.android.R;
import net.garlanex.android.presenters.impl.HomePresenter;
import net.garlanex.android.views.activities.IHomeView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.activities.impl.base.MainActivity;
import net.garlanex.android.views.adapters.TabPagerAdapter;
import net.garlanex.android.views.fragments.impl.base.BaseFragment;
import net.garlanex.android.views.fragments.impl.core.BillsFragment;
import net.garlanex.android.views.fragments.impl.core.ChoresFragment;
import net.garlanex.android.views.fragments.impl.core.HomeFragment;
import net.garlanex.android.views.fragments.impl.core.MessagesFragment;
import net.garlanex.android.views.widget.SlidingTabLayout;

/**
 * Home screen: the Home, Bills, Chores and Messages tabs, and a drawer with the user's name, email
 * and avatar over the menu buttons. Each page is told through onVisible when it is selected.
 */
public class HomeActivity extends BaseActivity implements IHomeView, View.OnClickListener {

    /**
     * Request code of the house screen, which returns RESULT_FIRST_USER when the user left the house.
     */
    private static final int HOUSE_ACTIVITY_RESULT = 1;

    /**
     * Kept so that onClick can close the drawer before it acts on a button.
     */
    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    /**
     * Kept so that the page-change listener and the first-page callback can look up the fragment
     * at a position.
     */
    private TabPagerAdapter pagerAdapter;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Drawer header views. They are empty until the presenter fills them through setAvatar,
     * setName and setEmail.
     */
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvEmail;

    /**
     * Null until the end of onCreate, so onResume and onClick depend on onCreate having run first.
     */
    private HomePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The presenter's constructor sets the title, so the views are bound first.
        initComponents();
        presenter = new HomePresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return, so a name or avatar changed in the profile shows at once.
        presenter.refreshDrawerContent();
    }

    @Override
    public void initComponents() {
        // Must come before any setTitle call, because setTitle goes through getSupportActionBar,
        // which stays null until a toolbar is installed here.
        setSupportActionBar(getToolbar());

        drawerLayout = (DrawerLayout) findViewById(R.id.home_uiDrawerLayout);
        // Links the toolbar's navigation icon to the drawer. The two strings describe the open and
        // close actions for accessibility.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(),
                R.string.home_drawer_open, R.string.home_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the icon to the drawer's current open or closed state.
        drawerToggle.syncState();

        ivAvatar = (ImageView) findViewById(R.id.home_uiAvatar);
        tvName = (TextView) findViewById(R.id.home_uiName);
        tvEmail = (TextView) findViewById(R.id.home_uiEmail);

        // All eight buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        getProfileButton().setOnClickListener(this);
        getPaymentButton().setOnClickListener(this);
        getShareButton().setOnClickListener(this);
        getHouseButton().setOnClickListener(this);
        getNotificationsButton().setOnClickListener(this);
        getPromotionReferrals().setOnClickListener(this);
        getUtilitiesAccount().setOnClickListener(this);
        getLogoutButton().setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.home_uiViewPager);
        // Uses the platform fragment manager, because TabPagerAdapter holds android.app.Fragment
        // pages.
        pagerAdapter = new TabPagerAdapter(getFragmentManager());
        // The order of these calls sets the tab positions: 0 Home, 1 Bills, 2 Chores, 3 Messages.
        pagerAdapter.addFragment(HomeFragment.newInstance(), getString(R.string.home_tab_home));
        pagerAdapter.addFragment(BillsFragment.newInstance(), getString(R.string.home_tab_bills));
        pagerAdapter.addFragment(ChoresFragment.newInstance(), getString(R.string.home_tab_chores));
        pagerAdapter.addFragment(MessagesFragment.newInstance(), getString(R.string.home_tab_messages));
        viewPager.setAdapter(pagerAdapter);

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.home_uiTabs);
        // The pager already has its adapter, so the tab strip is bound to a pager that has pages.
        slidingTabLayout.setViewPager(viewPager);

        // Runs only when the selection changes, for example when a swipe from Home to Bills calls
        // onVisible on the fragment at position 1. Every page must be a BaseFragment or the cast
        // fails.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((BaseFragment) pagerAdapter.getItem(position)).onVisible();
            }
        });
        // The pager adds its pages on its first layout and reports no selection for the first
        // page, so that page is told once the pages exist.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                ((BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).onVisible();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every button closes the drawer first, logout included.
        drawerLayout.closeDrawers();
        switch (v.getId()) {
            case R.id.home_uiProfile:
                showActivityItemMenu(ProfileActivity.class);
                break;
            case R.id.home_uiPayment:
                showActivityItemMenu(PaymentActivity.class);
                break;
            case R.id.home_uiShare:
                showActivityItemMenu(ReferralCodeActivity.class);
                break;
            case R.id.home_uiHouse:
                // Started for a result, unlike the other screens, so that the leave-house outcome
                // comes back here.
                showActivityItemMenuForResult(HouseActivity.class, HOUSE_ACTIVITY_RESULT);
                break;
            case R.id.home_uiNotifications:
                showActivityItemMenu(NotificationActivity.class);
                break;
            case R.id.home_uiPromotionReferrals:
                showActivityItemMenu(PromotionReferralsActivity.class);
                break;
            case R.id.home_uiUtilitiesAccount:
                showActivityItemMenu(UtilitiesAccountActivity.class);
                break;
            case R.id.home_uiLogout:
                presenter.logout();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other result, such as RESULT_CANCELED after Back, is ignored,
        // and the returned Intent is not read.
        if (requestCode == HOUSE_ACTIVITY_RESULT && resultCode == RESULT_FIRST_USER) {
            presenter.postLeaveHouse();
        }
    }

    @Override
    public Toolbar getToolbar() {
        // Looked up on each call rather than cached in a field.
        return (Toolbar) findViewById(R.id.home_uiToolbar);
    }

    @Override
    public ViewPager getViewPager() {
        // Null if called before initComponents has run, and the same holds for
        // getSlidingTabLayout.
        return viewPager;
    }

    @Override
    public SlidingTabLayout getSlidingTabLayout() {
        return slidingTabLayout;
    }

    @Override
    public Button getProfileButton() {
        // Like the other button getters, this finds the view by id on every call.
        return (Button) findViewById(R.id.home_uiProfile);
    }

    @Override
    public Button getPaymentButton() {
        return (Button) findViewById(R.id.home_uiPayment);
    }

    @Override
    public Button getShareButton() {
        return (Button) findViewById(R.id.home_uiShare);
    }

    @Override
    public Button getHouseButton() {
        return (Button) findViewById(R.id.home_uiHouse);
    }

    @Override
    public Button getNotificationsButton() {
        return (Button) findViewById(R.id.home_uiNotifications);
    }

    @Override
    public Button getPromotionReferrals() {
        return (Button) findViewById(R.id.home_uiPromotionReferrals);
    }

    @Override
    public Button getUtilitiesAccount() {
        return (Button) findViewById(R.id.home_uiUtilitiesAccount);
    }

    @Override
    public Button getLogoutButton() {
        return (Button) findViewById(R.id.home_uiLogout);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setName(String name) {
        tvName.setText(name);
    }

    @Override
    public void setEmail(String email) {
        tvEmail.setText(email);
    }

    @Override
    public void setAvatar(Bitmap bitmap) {
        ivAvatar.setImageBitmap(bitmap);
    }

    /**
     * After logging out this screen is finished, so Back does not return to it.
     */
    @Override
    public void launchLoginScreen() {
        // Opens MainActivity and then finishes this activity.
        launchMainActivity();
        finish();
    }

    @Override
    public void launchMainActivity() {
        // Does not finish this activity. launchLoginScreen adds that.
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Goes through the action bar; a title set on the toolbar itself would be replaced by the
     * activity title once onCreate returns.
     */
    @Override
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void showActivityItemMenu(Class activityClass) {
        // Plain screens go through the inherited showActivity. Only the house screen uses the
        // for-result path below.
        showActivity(activityClass);
    }

    @Override
    public void showActivityItemMenuForResult(Class activityClass, int activityCode) {
        startActivityForResult(new Intent(this, activityClass), activityCode);
        // Has to follow startActivityForResult so that the slide-in from the bottom applies to
        // this launch.
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_view_out);
    }

    @Override
    public void close() {
        finish();
    }
}
