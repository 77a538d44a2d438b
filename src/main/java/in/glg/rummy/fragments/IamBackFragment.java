/*
 * A panel shown while the game played on the user's behalf. Callers fill it through setJokerCard
 * and showAutoPlayCards, switch its button on and off, and empty the list of discards. Pressing
 * the button sends an "iamback" request to the game engine and then pops the parent's back stack.
 * Every public method touches views created in onCreateView, so they work only after it has run.
 */
package in.glg.rummy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.requests.TableDetailsRequest;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;

/**
 * "I am back": shown over the tables while the user was away and the game played for them. It
 * shows the joker and the cards discarded for the user; its button takes the user back to the
 * tables.
 */
public class IamBackFragment extends Fragment {

    private Button mIamBackButton;
    private ImageView mJokerCard;
    private TextView mDiscardedCards;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iam_back, container, false);
        mIamBackButton = (Button) view.findViewById(R.id.iam_back_btn);
        mJokerCard = (ImageView) view.findViewById(R.id.iam_back_joker_iv);
        mDiscardedCards = (TextView) view.findViewById(R.id.iam_back_discards_tv);
        mIamBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server hands back each table's hand as the user laid it out (SEND_SLOTS).
                TableDetailsRequest request = new TableDetailsRequest();
                // Each request gets a fresh uuid and carries the signed-in user's id, taken from
                // the application's user data.
                request.setCommand("iamback");
                request.setUuid(Utils.generateUuid());
                request.setUserId(RummyApplication.getInstance().getUserData().getUserId());
                try {
                    GameEngine.sendRequestToEngine(requireContext(), Utils.getObjXMl(request), null);
                } catch (GameEngineNotRunning e) {
                    // If the engine is not running, the request is lost and only logged. The back
                    // stack is still popped below, so the user leaves this panel either way.
                    TLog.e("IamBackFragment", "iamback: " + e.getMessage());
                }
                getParentFragmentManager().popBackStack();
            }
        });
        return view;
    }

    public void clearDiscardedCards() {
        mDiscardedCards.setText("");
    }

    public void disableIamBackButton() {
        mIamBackButton.setEnabled(false);
    }

    public void enableIamBackButton() {
        mIamBackButton.setEnabled(true);
    }

    public void setJokerCard(PlayingCard card) {
        // The drawable is looked up by the name formed from suit followed by face. getIdentifier
        // returns 0 when no drawable of that name exists.
        mJokerCard.setImageResource(getResources().getIdentifier(card.getSuit() + card.getFace(), "drawable",
                requireContext().getPackageName()));
    }

    // A card the game discarded for the user (suit and face, "h5").
    public void showAutoPlayCards(PlayingCard card, Event event) {
        // Cards add up, each followed by a space, until clearDiscardedCards empties the text.
        mDiscardedCards.append(card.getSuit() + card.getFace() + " ");
    }
}
