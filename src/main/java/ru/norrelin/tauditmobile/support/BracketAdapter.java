/*
 * Feeds a RecyclerView with BracketFull rows. Each row is inflated from bracket_panel_item and
 * shows the bracket type name and the description that the bracket builds from the adapter's
 * context. setBrackets swaps the whole list and triggers a full rebind. The other methods read
 * that list by position, so positions hold only until the next swap.
 */
package ru.norrelin.tauditmobile.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.norrelin.tauditmobile.R;
import ru.norrelin.tauditmobile.data.model.BracketFull;

public class BracketAdapter extends RecyclerView.Adapter<BracketAdapter.BracketHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before the first setBrackets call. It must not
     * become null, since size() and get() are called on it.
     */
    private List<BracketFull> brackets = new ArrayList<>();
    private Context context;

    public BracketAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public BracketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bracket_panel_item, parent, false);
        return new BracketHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BracketHolder holder, int position) {
        // Position comes from RecyclerView and stays below getItemCount, so get() is within range.
        BracketFull currentBracket = brackets.get(position);
        holder.textViewType.setText(currentBracket.bracketTypeName);
        holder.textViewDescription.setText(currentBracket.bracket.getDescription(context));
    }

    @Override
    public int getItemCount() {
        return brackets.size();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this id only when stable ids are enabled on the adapter.
        return brackets.get(position).bracket.id;
    }

    public BracketFull getItem(int position){
        return brackets.get(position);
    }

    public void setBrackets(List<BracketFull> brackets) {
        // The caller's list is stored as is, and notifyDataSetChanged rebinds every visible row.
        this.brackets = brackets;
        notifyDataSetChanged();
    }

    class BracketHolder extends RecyclerView.ViewHolder {
        private TextView textViewDescription;
        private TextView textViewType;

        public BracketHolder(View itemView) {
            super(itemView);
            textViewDescription = itemView.findViewById(R.id.text_view_description);
            textViewType = itemView.findViewById(R.id.text_view_type);
        }
    }
}
