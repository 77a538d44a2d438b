/*
 * Runs the lobby. Tab clicks go through showFragment, which empties the back stack and pushes one
 * screen into the content frame, and a back-stack listener hides the home view while a screen is
 * stacked. Play sends a search-and-join request to the game engine and opens the table screen with
 * the table id it returns. Engine connection events arrive over EventBus from onCreate until
 * onDestroy. While no table screen exists, a drop restarts the engine and a reconnect repeats the
 * engine login with the saved unique id and login type.
 */
package in.glg.rummy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatCallbackStatus;
import com.freshchat.consumer.sdk.UnreadCountCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.response.JoinTableResponse;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.fragments.DepositFragment;
import in.glg.rummy.fragments.SupportFragment;
import in.glg.rummy.fragments.TestimonialsFragment;
import in.glg.rummy.fragments.UniqueFeaturesFragment;
import in.glg.rummy.fragments.UpdateKYCDocumentsFragment;
import in.glg.rummy.fragments.UpdateKYCDocumentsLatestFragment;
import in.glg.rummy.fragments.ViewPromotionsFragment;
import in.glg.rummy.models.JoinedTable;
import in.glg.rummy.models.SearchTableRequest;
import in.glg.rummy.utils.ErrorCodes;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.RummyConstants;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;

/**
 * The lobby: the home view with its Play button, and a tab bar whose screens open over it in the
 * content frame.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    // Shared by the screens' back-key handlers: they act on every second key event.
    public static int flagBackKey = 0;
    /**
     * This is set in onCreate and cleared in onDestroy only while it still points at this
     * activity, so a newer lobby created before the old one is destroyed keeps its reference.
     */
    private static HomeActivity mInstance;

    private View mHomeView;
    private TextView mSupportTab;

    public static HomeActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        mHomeView = findViewById(R.id.home_view);
        mSupportTab = (TextView) findViewById(R.id.support_tab);
        // Each of these ids gets this activity as its click listener, and onClick hands the id
        // straight to showFragment, so tapping R.id.home closes whatever screen is open.
        int[] tabs = {R.id.home, R.id.deposit_tab, R.id.support_tab, R.id.promotions_tab,
                R.id.testimonials_tab, R.id.unique_features_tab, R.id.kyc_tab, R.id.kyc_old_tab};
        for (int tab : tabs) {
            findViewById(tab).setOnClickListener(this);
        }
        findViewById(R.id.play_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playGame();
            }
        });
        // showFragment always pops everything before pushing, so the count is 0 after the home tab
        // or a back press and 1 while any other screen is open.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The home view shows while no screen is open.
                int open = getSupportFragmentManager().getBackStackEntryCount();
                mHomeView.setVisibility(open == 0 ? View.VISIBLE : View.GONE);
            }
        });
        // The unread count arrives later on this callback. Any count above 0 swaps in the dotted
        // chat icon, and resetSupportTabIcon swaps it back; 0 leaves the layout's icon.
        Freshchat.getInstance(getApplicationContext()).getUnreadCountAsync(new UnreadCountCallback() {
            @Override
            public void onResult(FreshchatCallbackStatus status, int count) {
                if (count > 0) {
                    mSupportTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_chat_icon_dot, 0, 0);
                }
            }
        });
        // It is registered here and unregistered only in onDestroy, so the lobby still hears
        // engine events while it is stopped behind another screen.
        EventBus.getDefault().register(this);
    }

    // The engine connection dropped while no table is open (the table's screen looks after it
    // then): it connects again, and the player logs in again.
    @Subscribe
    public void onMessageEvent(GameEvent event) {
        if (TableActivity.getInstance() != null) {
            return;
        }
        if (event == GameEvent.SERVER_DISCONNECTED) {
            GameEngine.getInstance().start();
        } else if (event == GameEvent.SERVER_CONNECTED) {
            try {
                // The saved unique id and login type from the last REST login are reused; if the
                // engine is not running, the call throws and the failure is only logged.
                sendEngineLogin(PrefManager.getString(this, "unique_id", ""), PrefManager.getString(this, RummyConstants.SOCIAL_LOGIN, ""), new OnResponseListener(LoginResponse.class) {
                    @Override
                    public void onResponse(Object response) {
                        LoginResponse login = (LoginResponse) response;
                        // Only a SUCCESS code replaces the application's user data; any other
                        // reply leaves the old data as it was.
                        if (String.valueOf(ErrorCodes.SUCCESS).equals(login.getCode())) {
                            ((RummyApplication) getApplication()).setUserData(login);
                        }
                    }
                });
            } catch (GameEngineNotRunning e) {
                TLog.e("HomeActivity", "login: " + e.getMessage());
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_home;
    }

    @Override
    protected int getToolbarResource() {
        return 0;
    }

    // Started again (deposit result's close): back to the home view.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFragment(R.id.home);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // This clears the static handle only if no newer lobby has taken it over.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        showFragment(view.getId());
    }

    // Opens a tab's screen over the home view, closing any open screen first; R.id.home closes
    // them all and shows the home view.
    public void showFragment(int tabId) {
        FragmentManager fm = getSupportFragmentManager();
        // A null name with INCLUSIVE pops every entry, so at most one screen is ever stacked and
        // back from any of them returns to the home view.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment;
        if (tabId == R.id.deposit_tab) {
            fragment = new DepositFragment();
        } else if (tabId == R.id.support_tab) {
            fragment = new SupportFragment();
        } else if (tabId == R.id.promotions_tab) {
            fragment = new ViewPromotionsFragment();
            Bundle args = new Bundle();
            // The promotions screen gets its page address and title through arguments rather than
            // building them itself.
            args.putString("url", Utils.SERVER_ADDRESS + "api/v1/promotions/");
            args.putString("title", "promotions");
            fragment.setArguments(args);
        } else if (tabId == R.id.testimonials_tab) {
            fragment = new TestimonialsFragment();
        } else if (tabId == R.id.unique_features_tab) {
            fragment = new UniqueFeaturesFragment();
        } else if (tabId == R.id.kyc_tab) {
            fragment = new UpdateKYCDocumentsLatestFragment();
        } else if (tabId == R.id.kyc_old_tab) {
            fragment = new UpdateKYCDocumentsFragment();
        } else {
            // R.id.home and any id not listed end here, after the pop, leaving only the home view.
            return;
        }
        // The class name is both the fragment tag and the back-stack entry name, so an open screen
        // can be found by its class name.
        String tag = fragment.getClass().getName();
        fm.beginTransaction()
                .replace(R.id.home_content_frame, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    // Play: a seat at a fun-chips points table for two, then the table opens. With two tables
    // joined already, the tables show again.
    private void playGame() {
        RummyApplication application = (RummyApplication) getApplication();
        // With two or more joined tables no search is sent. The running table screen comes to the
        // front through REORDER_TO_FRONT instead of a new one starting. With one joined table, a
        // second search still goes out.
        if (application.getJoinedTableIds().size() >= 2) {
            startActivity(new Intent(this, TableActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            return;
        }
        // Precondition: an engine login must already have stored the user data, since the user id
        // and nick name are read from it directly.
        LoginResponse user = application.getUserData();
        SearchTableRequest request = new SearchTableRequest();
        request.setCommand("search_join_table");
        request.setUuid(Utils.generateUuid());
        request.setUserId(user.getUserId());
        request.setNickName(user.getNickName());
        // The request fixes the table: bet 1, type PR_JOKER, cost FUNCHIPS_FUNCHIPS, two players,
        // joining to play with a buy-in of 0.
        request.setBet("1");
        request.setTableType("PR_JOKER");
        request.setTableCost("FUNCHIPS_FUNCHIPS");
        request.setMaxPlayers("2");
        request.setTableJoinAs("play");
        request.setBuyinamount("0");
        try {
            GameEngine.sendRequestToEngine(getApplicationContext(), Utils.getObjXMl(request), new OnResponseListener(JoinTableResponse.class) {
                @Override
                public void onResponse(Object response) {
                    JoinTableResponse reply = (JoinTableResponse) response;
                    int code = Integer.parseInt(reply.getCode());
                    // PLAYER_ALREADY_INPLAY is handled like success: the player already holds that
                    // seat, so the table is recorded and opened the same way.
                    if (code == ErrorCodes.SUCCESS || code == ErrorCodes.PLAYER_ALREADY_INPLAY) {
                        JoinedTable table = new JoinedTable();
                        // Only the table id is recorded; setJoinedTableIds adds it to the list
                        // that the two-table check counts.
                        table.setTabelId(reply.getTableId());
                        ((RummyApplication) getApplication()).setJoinedTableIds(table);
                        startActivity(new Intent(HomeActivity.this, TableActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("tableId", reply.getTableId()));
                    } else {
                        // Low balance and a full table get their own messages. Every other code
                        // gets the restart message, as does an engine that is not running.
                        showGenericDialog(HomeActivity.this, getString(code == ErrorCodes.LOW_BALANCE
                                ? R.string.play_low_balance : code == ErrorCodes.TABLE_FULL ? R.string.play_table_full : R.string.error_restart));
                    }
                }
            });
        } catch (GameEngineNotRunning e) {
            showGenericDialog(this, getString(R.string.error_restart));
        }
    }

    public void resetSupportTabIcon() {
        // This puts back the plain chat icon in place of the dotted one set by the unread-count
        // check.
        mSupportTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_chat_icon, 0, 0);
    }
}
