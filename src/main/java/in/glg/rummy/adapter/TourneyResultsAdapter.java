/*
 * Feeds a ListView from the caller's player list, held by reference, so changes to that list
 * appear after notifyDataSetChanged. Each row layout is inflated only when no recycled view is
 * offered, and reused through convertView after that.
 */
package in.glg.rummy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import in.glg.rummy.R;
import in.glg.rummy.models.GamePlayer;

/**
 * A tournament's final ranks: rank and nick name a row.
 */
public class TourneyResultsAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<GamePlayer> mPlayers;

    public TourneyResultsAdapter(Context context, List<GamePlayer> players) {
        mContext = context;
        mPlayers = players;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn and getItem is never reached.
        return mPlayers == null ? 0 : mPlayers.size();
    }

    @Override
    public GamePlayer getItem(int position) {
        return mPlayers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since players carry no id used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tourney_results_adapter_row, parent, false);
        // The two text views are looked up by id on every bind; there is no view holder.
        GamePlayer player = getItem(position);
        ((TextView) convertView.findViewById(R.id.tourney_results_rank_tv)).setText(player.getRank());
        ((TextView) convertView.findViewById(R.id.tourney_results_name_tv)).setText(player.getNick_name());
        return convertView;
    }
}
