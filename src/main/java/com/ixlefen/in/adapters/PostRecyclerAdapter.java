/*
 * Backs a paged users grid with one list that holds the user rows and, while a page loads, a
 * trailing empty UsersData that stands for the loading cell. getItemViewType marks the last
 * position as loading only while isLoaderVisible is set. addLoading and removeLoading must
 * therefore be called in pairs, with removeLoading run before addItems appends the next page. Each
 * user cell shows a name, age and gender, an online dot and a photo, and a tap opens that user's
 * detail page.
 */
package com.ixlefen.in.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.in.R;
import com.ixlefen.in.activities.UsersDetailActivity;
import com.ixlefen.in.custom.TextViewCustom;
import com.ixlefen.in.models.UsersData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The users grid: a cell per user and, while more pages are to come, one loading cell at the end.
 */
public class PostRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private boolean isLoaderVisible = false;
    private Context context;
    /**
     * The caller's list, held by reference, so additions and removals here are visible through the
     * caller's list too.
     */
    private List<UsersData> mPostItems;

    public PostRecyclerAdapter(Context context, List<UsersData> postItems) {
        this.context = context;
        this.mPostItems = postItems;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than normal inflates the loading layout.
        if (viewType == VIEW_TYPE_NORMAL) {
            return new ViewHolder(inflater.inflate(R.layout.users_display, parent, false));
        }
        return new ProgressHolder(inflater.inflate(R.layout.item_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 users plus the loader the size is 11, so position 10 is the loading
        // cell and positions 0 to 9 are users.
        if (isLoaderVisible && position == mPostItems.size() - 1) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The count includes the loading entry, so the grid gives it a cell of its own.
        return mPostItems.size();
    }

    public void addItems(List<UsersData> postItems) {
        // The start position is taken before appending so the inserted range is correct; for
        // example, 10 items plus 10 new ones notifies positions 10 to 19.
        int start = mPostItems.size();
        mPostItems.addAll(postItems);
        notifyItemRangeInserted(start, postItems.size());
    }

    public void addLoading() {
        isLoaderVisible = true;
        // The empty entry keeps positions aligned with the list. It is never bound as a user,
        // because its position reports the loading type.
        mPostItems.add(new UsersData());
        notifyItemInserted(mPostItems.size() - 1);
    }

    public void removeLoading() {
        isLoaderVisible = false;
        // Removes whatever entry is last, so this must only follow addLoading.
        int position = mPostItems.size() - 1;
        mPostItems.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends BaseViewHolder {
        ImageView imageView, online;
        TextViewCustom name, info;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            online = itemView.findViewById(R.id.online);
            name = itemView.findViewById(R.id.name);
            info = itemView.findViewById(R.id.info);
        }

        @Override
        protected void clear() {
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            final UsersData item = mPostItems.get(position);
            name.setText(item.getUsername());
            info.setText(item.getAge() + " Year - " + item.getGender());
            // A live_status of "2" hides the online dot; any other value shows it.
            online.setVisibility(item.getLiveStatus().equals("2") ? View.GONE : View.VISIBLE);
            // "Male" gets the male square drawable; any other gender string gets the female one.
            int placeholder = item.getGender().equals("Male") ? R.drawable.malesquare : R.drawable.femalesquare;
            if (!item.getProfile().equals("")) {
                Picasso.get().load(item.getProfile()).error(placeholder).placeholder(placeholder).into(imageView);
            } else {
                imageView.setImageResource(placeholder);
            }
            // The listener is set on every bind, so a recycled cell opens the user it currently
            // shows and not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UsersDetailActivity.class);
                    intent.putExtra("user_id", item.getUserId());
                    context.startActivity(intent);
                }
            });
        }
    }

    public class ProgressHolder extends BaseViewHolder {
        ProgressHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void clear() {
        }
    }
}
