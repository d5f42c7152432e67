/*
 * Shows the user's payment screen: a list of cards framed by an unselectable header and a footer
 * that holds the add-card and activity links and a PayPal email field. PaymentPresenter supplies
 * the content. onStart subscribes its callbacks and requests the cards and user info, which come
 * back through initCards and initUserInfo, and onStop unsubscribes. Clicks on cards and links, and
 * the email field's Done action, either go to the presenter or open other screens. The footer
 * views are created inside initComponents, so they exist before initUserInfo or the editor
 * listener touch etPayPalEmail.
 */
package net.garlanex.android.views.activities.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseUser;

import java.util.List;

import net.garlanex.android.R;
import net.garlanex.android.model.MangoCard;
import net.garlanex.android.presenters.impl.PaymentPresenter;
import net.garlanex.android.views.activities.IPaymentView;
import net.garlanex.android.views.activities.impl.base.BaseActivity;
import net.garlanex.android.views.adapters.CardAdapter;

public class PaymentActivity extends BaseActivity implements IPaymentView, View.OnClickListener {

    private ListView lvCards;
    private TextView tvAddCard;
    private TextView tvViewActivity;
    /**
     * Lives in the list footer, so it is set only once initFooter has run from initComponents.
     */
    private EditText etPayPalEmail;
    private PaymentPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initComponents();
        // Built after the views are bound, so anything the presenter pushes back finds them ready.
        // It receives the application context rather than the activity.
        presenter = new PaymentPresenter(getApplicationContext(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribing before the two requests means their replies have a listener. Doing this in
        // onStart and undoing it in onStop reloads the cards each time the screen becomes visible
        // again, for example after returning from AddCardActivity.
        presenter.subscribeCallbacks();
        presenter.getCards();
        presenter.getUserInfo();
    }

    @Override
    public void initComponents() {
        getToolbar().setTitle(getResources().getString(R.string.payment));
        setSupportActionBar(getToolbar());
        lvCards = (ListView) findViewById(R.id.lv_cards);
        // Both rows are added before any adapter is set. The false flag makes them unselectable.
        // initFooter also wires the footer's click and editor listeners.
        lvCards.addFooterView(initFooter(), null, false);
        lvCards.addHeaderView(initHeader(), null, false);
    }

    @Override
    public void onClick(View v) {
        // Only the two footer links are registered with this listener, and any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_add_card:
                showActivity(AddCardActivity.class);
                break;
            case R.id.tv_view_activity:
                showActivity(TransactionActivity.class);
                break;
        }
    }

    @Override
    public void initCards(List<MangoCard> cards) {
        // Each call replaces the adapter and the item listener, so a repeated delivery redraws the
        // whole list.
        CardAdapter adapter = new CardAdapter(this, cards);
        lvCards.setAdapter(adapter);
        lvCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the ListView's raw position, which counts the header row, so the
                // first card arrives as 1. Header and footer rows are not selectable.
                presenter.showCard(position);
            }
        });
    }

    @Override
    public View initHeader() {
        // Passing lvCards as the parent with attachToRoot false lets the layout params resolve
        // against the list, while addHeaderView does the actual attaching.
        return getLayoutInflater().inflate(R.layout.layout_header_payment, lvCards, false);
    }

    @Override
    public View initFooter() {
        View footer = getLayoutInflater().inflate(R.layout.layout_bottom_payment, lvCards, false);

        tvAddCard = (TextView) footer.findViewById(R.id.tv_add_card);
        tvViewActivity = (TextView) footer.findViewById(R.id.tv_view_activity);
        etPayPalEmail = (EditText) footer.findViewById(R.id.et_paypal_mail);
        tvAddCard.setOnClickListener(this);
        tvViewActivity.setOnClickListener(this);
        // Must run after etPayPalEmail is assigned above, since the listener is set on that field.
        setOnPayPalEditorListener();

        return footer;
    }

    @Override
    public void initUserInfo(ParseUser user) {
        // Shows the value stored under the user's payPalEmail key.
        etPayPalEmail.setText(user.getString("payPalEmail"));
    }


    public void setOnPayPalEditorListener() {
        etPayPalEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed. Returning false for any other action leaves it
                // to the default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The text is sent exactly as typed, with no check here, and then the keyboard
                    // is hidden.
                    presenter.setPayPalEmail(etPayPalEmail.getText().toString());
                    hideKeyboard();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.unSubscribeCallbacks();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Uses the email field's window token, which belongs to this activity's window.
        imm.hideSoftInputFromWindow(etPayPalEmail.getWindowToken(), 0);
    }

    @Override
    public void showActivity(Class clazz) {
        Intent i = new Intent(this, clazz);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_view_out);
    }

    @Override
    public Toolbar getToolbar() {
        // Looked up by id on every call instead of being cached.
        return (Toolbar) findViewById(R.id.tb_payment);
    }
 }
