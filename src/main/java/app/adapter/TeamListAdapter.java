/*
 * Shows a list of Team entries in a RecyclerView, one row inflated from custom_team_list per
 * entry. onCreateViewHolder inflates a row, and TeamViewHolder looks up its text and image views
 * once. onBindViewHolder then fills those views from the Team at the row's position, and
 * getItemCount reports the size of the list given to the constructor. The adapter keeps that same
 * list reference, so it shares the list with whoever created it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Team;
import com.bumptech.glide.Glide;

import com.nornelin.realking.R;

import java.util.ArrayList;

public class TeamListAdapter extends RecyclerView.Adapter<TeamListAdapter.TeamViewHolder> {
    public Context context;
    public ArrayList<Team> teams;

    public TeamListAdapter(Context context,ArrayList<Team> teams) {
        this.context=context;
        this.teams=teams;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the row take the parent's layout params,
        // while the RecyclerView attaches the row itself.
        return new TeamViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_team_list,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int i) {
        // Any exception while binding is printed and swallowed, so one bad entry does not crash
        // the list. That row keeps whatever was set before the failure.
        try {
            holder.nameView.setText(teams.get(i).name);
            holder.phoneView.setText(teams.get(i).phone);
            holder.sponsorView.setText(teams.get(i).sponsor);
            // A null URL, or one equal to this fixed address, gets the local person icon. Any
            // other URL is handed to Glide, which loads the image into the view asynchronously.
            if (teams.get(i).getImageUrl() == null || teams.get(i).getImageUrl().equals("https://media.example/service/user_image")){
                holder.imageView.setImageResource(R.drawable.ic_person);
            }else {
                Glide.with(context).load(teams.get(i).getImageUrl()).into(holder.imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    public class TeamViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView,sponsorView,phoneView;
        public ImageView imageView;
        public TeamViewHolder(View contentView) {
            super(contentView);
            // Exceptions here are swallowed, so a failed lookup or cast leaves that field and the
            // later ones null.
            try {
                nameView = (TextView) contentView.findViewById(R.id.name);
                sponsorView = (TextView) contentView.findViewById(R.id.sponsor);
                phoneView = (TextView) contentView.findViewById(R.id.phone);
                TextView countryView = (TextView) contentView.findViewById(R.id.country);
                imageView=(ImageView)contentView.findViewById(R.id.image);
            }catch (Exception e){}
        }
    }
}
