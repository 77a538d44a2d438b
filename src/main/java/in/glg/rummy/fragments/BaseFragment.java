/*
 * Gives every screen three groups of helpers. Navigation replaces the content of
 * home_content_frame and pops by tag, so the tag given to launchFragment is the one popFragment
 * must use. showErrorBuyChipsDialog and the loading dialog each keep the last dialog they opened
 * and close it before opening another, so at most one of each is open from here. The table helpers
 * find views by id inside the seat or panel view passed in, so that view must contain those ids.
 * They change only text, visibility and alpha.
 */
package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import in.glg.rummy.R;
import in.glg.rummy.activities.BaseActivity;
import in.glg.rummy.api.response.CheckMeldResponse;
import in.glg.rummy.models.EngineRequest;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.MeldBox;
import in.glg.rummy.models.MeldCard;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.utils.Utils;

/**
 * Base of the app's screens: moving between the lobby's screens, the host activity's helpers, and
 * the game table's view helpers (seats, dialogs, the results, meld and winner views).
 */
public class BaseFragment extends Fragment {

    // The user placed a show in this game.
    public boolean userPlacedShow;
    /**
     * The last dialog showErrorBuyChipsDialog opened; dismissDialog() closes only this one, not
     * dialogs from getLeaveTableDialog or the host activity.
     */
    private Dialog mDialog;
    /**
     * Replaced on each showLoadingDialog call, which first hides the previous one through
     * Utils.hideLoading.
     */
    private Dialog mLoadingDialog;

    // Closes the screen added under this tag, and any opened after it.
    public void popFragment(String tag) {
        if (getActivity() != null) {
            // With no activity this does nothing; if no entry on the back stack has that name,
            // nothing is popped.
            getActivity().getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // Opens a screen in the lobby's content frame.
    public void launchFragment(Fragment fragment, boolean addToBackStack, String tag) {
        // Needs an attached fragment, because getActivity() is used here without a null check.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever screen is in the frame; when the transaction is on the back
        // stack, pressing back brings that screen back.
        transaction.replace(R.id.home_content_frame, fragment, tag);
        if (addToBackStack) {
            // The back-stack name equals the fragment tag, which is the name popFragment looks up.
            transaction.addToBackStack(tag);
        }
        // commit is asynchronous, so the new screen appears on a later main-thread pass.
        transaction.commit();
    }

    public String getDeviceType() {
        // Casts the host to BaseActivity; a fragment hosted by any other activity gets a
        // ClassCastException.
        return ((BaseActivity) getActivity()).getDeviceType();
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public void showGenericDialog(Context context, String message) {
        ((BaseActivity) getActivity()).showGenericDialog(context, message);
    }

    // Opens the deposit screen.
    public void checkPlayerDeposit(Context context) {
        // Uses DepositFragment's class name as the tag and adds it to the back stack, so
        // popFragment with that name closes it.
        launchFragment(new DepositFragment(), true, DepositFragment.class.getName());
    }

    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void invisibleView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public void goneView(View view) {
        view.setVisibility(View.GONE);
    }

    // Shows the view, or hides it keeping (invisible) or giving up its room.
    public void showHideView(boolean show, View view, boolean invisible) {
        // Example: show false with invisible true gives INVISIBLE; show false with invisible false
        // gives GONE.
        view.setVisibility(show ? View.VISIBLE : invisible ? View.INVISIBLE : View.GONE);
    }

    public void enableView(View view) {
        view.setEnabled(true);
        // Enabling also makes the view clickable, while disableView leaves clickability alone;
        // disableClick turns it off separately.
        view.setClickable(true);
    }

    public void disableView(View view) {
        view.setEnabled(false);
    }

    public void disableClick(View view) {
        view.setClickable(false);
    }

    // A Yes/No question; the caller sets the buttons' actions and shows it.
    public Dialog getLeaveTableDialog(Context context, String message) {
        // Not stored in mDialog, so dismissDialog() leaves it open; the caller must keep it and
        // close it.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_leave_table);
        ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).setText(message);
        return dialog;
    }

    public void showErrorBuyChipsDialog(Context context, String message) {
        // Closes the previous message first, so a repeated error replaces the open dialog instead
        // of stacking on it.
        dismissDialog();
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_generic);
        ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).setText(message);
        // One listener serves both the OK button and the close icon.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.ok_btn).setOnClickListener(close);
        dialog.findViewById(R.id.popUpCloseBtn).setOnClickListener(close);
        dialog.show();
        // Kept so dismissDialog() can close it later.
        mDialog = dialog;
    }

    // Closes the message this base showed last, if still open.
    public void dismissDialog() {
        dismissDialog(mDialog);
    }

    public void dismissDialog(Dialog dialog) {
        // A null or already closed dialog is skipped, so a second call does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showLoadingDialog(Activity activity) {
        // Hides any earlier loading dialog first, so repeated calls leave only one on screen.
        dismissLoadingDialog();
        mLoadingDialog = new Dialog(activity);
        Utils.showLoading(mLoadingDialog);
    }

    public void dismissLoadingDialog() {
        Utils.hideLoading(mLoadingDialog);
    }

    // ---- seats ----

    // The user's own seat.
    public void setUserDetails(View seat, GamePlayer player, String dealerId, boolean forceUpdate) {
        setUpPlayerDetails(seat, player, dealerId, forceUpdate);
    }

    // A seat's player: the name, the chips at the table and the dealer's mark.
    public void setUpPlayerDetails(View seat, GamePlayer player, String dealerId, boolean forceUpdate) {
        ((TextView) seat.findViewById(R.id.player_name_tv)).setText(player.getNick_name());
        setPlayerPoints(seat, player);
        // The dealer mark shows only when the player's user_id equals dealerId; a null user_id
        // hides it. GONE is used, so the hidden mark takes no room.
        showHideView(player.getUser_id() != null && player.getUser_id().equals(dealerId), seat.findViewById(R.id.player_dealer_iv), false);
        // A seated player is no longer waiting, so any earlier waiting mark is cleared.
        hideView(seat.findViewById(R.id.player_waiting_iv));
    }

    public void setPlayerPoints(View seat, GamePlayer player) {
        // Without points, the earlier text and visibility stay as they were.
        if (player.getPoints() != null) {
            TextView points = (TextView) seat.findViewById(R.id.player_points_tv);
            // The "0.#" format keeps at most one decimal: "40.0" shows 40 and "7.86" shows 7.9,
            // followed by a line break and PTS. Text that is not a number makes Float.valueOf
            // throw NumberFormatException.
            points.setText(new DecimalFormat("0.#").format(Float.valueOf(player.getPoints())) + " \nPTS");
            showView(points);
        }
    }

    public void setUpPlayerRank(View seat, GamePlayer player) {
        TextView rank = (TextView) seat.findViewById(R.id.player_rank_tv);
        // For example, rank 3 shows as "#3".
        rank.setText("#" + player.getRank());
        showView(rank);
    }

    // A player who left: the seat is empty again.
    public void resetPlayerData(View seat) {
        ((TextView) seat.findViewById(R.id.player_name_tv)).setText("");
        ((TextView) seat.findViewById(R.id.player_points_tv)).setText("");
        hideView(seat.findViewById(R.id.player_dealer_iv));
        hideView(seat.findViewById(R.id.player_waiting_iv));
        hideView(seat.findViewById(R.id.player_rank_tv));
        // Also removes a dropped player's fade, so the next player seated here does not appear
        // faded.
        hideDropPayerImage(seat);
    }

    // A dropped player's seat fades.
    public void showDropImage(View seat) {
        // Fades the whole details layout to 70% opacity; hideDropPayerImage restores it to 100%.
        seat.findViewById(R.id.player_details_root_layout).setAlpha(0.7f);
    }

    public void hideDropPayerImage(View seat) {
        seat.findViewById(R.id.player_details_root_layout).setAlpha(1.0f);
    }

    // The player waits for the hand in play to end.
    public void showWaitingImage(View seat) {
        // setUpPlayerDetails and resetPlayerData hide this mark again.
        showView(seat.findViewById(R.id.player_waiting_iv));
    }

    // ---- results, meld and winner views ----

    public void resetTimerInfo(View resultsView) {
        ((TextView) resultsView.findViewById(R.id.game_timer)).setText("");
    }

    public void setGameResultsTimer(View resultsView, String text) {
        ((TextView) resultsView.findViewById(R.id.game_timer)).setText(text);
    }

    // Each player's result and points of the game.
    public void setGameResultsView(View resultsView, Event event) {
        // Builds one line per player as "name: result, score"; trim removes the last line break.
        StringBuilder results = new StringBuilder();
        List<GamePlayer> players = event.getPlayer();
        // With no player list the text is empty, but the results view is still shown.
        if (players != null) {
            for (GamePlayer player : players) {
                results.append(player.getNick_name()).append(": ").append(player.getResult())
                        .append(", ").append(player.getScore()).append('\n');
            }
        }
        ((TextView) resultsView.findViewById(R.id.game_results_tv)).setText(results.toString().trim());
        showView(resultsView);
    }

    // The groups about to be declared, as suit and face ("h5 h6 h7").
    public void setMeldCardsView(View meldView, MeldCard meldCard) {
        // The score is cleared so a score from an earlier check does not sit beside new groups;
        // updateScoreOnPreMeld fills it when the server answers.
        setMeldGroups(meldView, meldCard.meldGroup);
        ((TextView) meldView.findViewById(R.id.meld_score_tv)).setText("");
        showView(meldView);
    }

    /**
     * Accepts any list of card lists, so both MeldCard's groups and the cards of each MeldBox fit.
     */
    private void setMeldGroups(View meldView, List<? extends List<PlayingCard>> meldGroups) {
        StringBuilder groups = new StringBuilder();
        for (List<PlayingCard> group : meldGroups) {
            for (PlayingCard card : group) {
                groups.append(card.getSuit()).append(card.getFace()).append(' ');
            }
            // Each group ends with a bar: groups [h5 h6 h7] and [s2 s3] give "h5 h6 h7 | s2 s3 |
            // ", which trim turns into "h5 h6 h7 | s2 s3 |". No groups gives empty text.
            groups.append("| ");
        }
        ((TextView) meldView.findViewById(R.id.meld_groups_tv)).setText(groups.toString().trim());
    }

    // The points the groups would count, as the server checked them.
    public void updateScoreOnPreMeld(CheckMeldResponse response, View meldView) {
        ((TextView) meldView.findViewById(R.id.meld_score_tv)).setText(response.getScore() + " POINTS");
    }

    // The groups the server corrected the hand into, shown as a meld, and the joker.
    public void setSmartCorrectionMeldView(View correctionView, PlayingCard jokerCard, EngineRequest request) {
        // Each MeldBox's cards become one group, in the order the request lists the boxes.
        List<List<PlayingCard>> groups = new ArrayList<>();
        for (MeldBox box : request.getMeldBoxes()) {
            groups.add(box.getMeldBoxes());
        }
        setMeldGroups(correctionView, groups);
        ((TextView) correctionView.findViewById(R.id.sc_joker_tv)).setText(getString(R.string.sc_joker, jokerCard.getSuit() + jokerCard.getFace()));
        showView(correctionView);
    }

    // The winners and what each won.
    public void showWinnerFragment(RelativeLayout dialogLayout, View winnerView, View searchView, View splitView,
                                   Event event, TableDetails tableDetails) {
        // The search and split views are hidden first, so only the winner view shows in the
        // dialog.
        hideView(searchView);
        hideView(splitView);
        StringBuilder winners = new StringBuilder();
        // Unlike setGameResultsView there is no null check, so event.getPlayer() must return a
        // list. Each winner gets one line with name and amount.
        for (GamePlayer winner : event.getPlayer()) {
            winners.append(winner.getNick_name()).append(": ").append(winner.getAmount()).append('\n');
        }
        ((TextView) winnerView.findViewById(R.id.winner_tv)).setText(winners.toString().trim());
        showView(winnerView);
        // The dialog layout is shown last, after its content is filled.
        showView(dialogLayout);
    }

    public void hideWinnerView(RelativeLayout dialogLayout, View winnerView, View searchView, View splitView) {
        // Hides the same four views that showWinnerFragment touches, including the dialog layout
        // itself.
        hideView(winnerView);
        hideView(searchView);
        hideView(splitView);
        hideView(dialogLayout);
    }
}
