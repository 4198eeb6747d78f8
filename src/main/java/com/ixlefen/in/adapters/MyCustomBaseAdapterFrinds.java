/*
 * Binds FriendsData into friends_display rows showing the username, a last-message preview, an
 * unread counter and a profile image. The preview is plain text, an emoji asset or a sticker
 * asset, chosen by the suffix after the message's last dot. Tapping a row shows a spinner. If
 * Constant.ADDDATA is "Yes" and Constant.IS_FULL_ADS_RUNNABLE is "onWork", it loads a Facebook
 * interstitial, switching to a Google interstitial if that one errors. Otherwise, or once an ad
 * closes or fails, it opens ChatActivity for that friend and finishes the hosting Activity. The
 * static flags in Constant and the two ad fields are shared by every row's click handler.
 */
package com.ixlefen.in.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixlefen.in.R;
import com.ixlefen.in.activities.ChatActivity;
import com.ixlefen.in.activities.Constant;
import com.ixlefen.in.activities.EarnCode;
import com.ixlefen.in.custom.TextViewCustom;
import com.ixlefen.in.models.FriendsData;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyCustomBaseAdapterFrinds extends RecyclerView.Adapter<MyCustomBaseAdapterFrinds.PlanetHolder> {
    private Context context;
    private ArrayList<FriendsData> friendsList;
    /**
     * Reassigned on every row tap, and the listener's onAdLoaded shows whatever this field holds
     * at that moment.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Google fallback interstitial, created only inside the Facebook onError path.
     */
    InterstitialAd fullScreenAds;
    /**
     * Its FullScreenAdsTimer is called after either interstitial is dismissed.
     */
    EarnCode er;

    /**
     * context must be an Activity, because each path that opens a chat casts it to Activity in
     * order to finish it.
     */
    public MyCustomBaseAdapterFrinds(Context context, ArrayList<FriendsData> friendsList) {
        this.context = context;
        this.friendsList = friendsList;
        er = new EarnCode();
    }

    @Override
    public PlanetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.friends_display, parent, false);
        return new PlanetHolder(view);
    }

    @Override
    public void onBindViewHolder(PlanetHolder holder, int position) {
        holder.setDetails(friendsList.get(position));
    }

    @Override
    public int getItemCount() {
        return friendsList.size();
    }

    /**
     * Rows are recycled, so setDetails resets every view's visibility, text, image and click
     * listener on each bind.
     */
    class PlanetHolder extends RecyclerView.ViewHolder {
        private ImageView imageView, emoji, sticker;
        private TextViewCustom name, info, counter;
        private RelativeLayout main;

        PlanetHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            emoji = view.findViewById(R.id.emoji);
            sticker = view.findViewById(R.id.sticker);
            name = view.findViewById(R.id.name);
            info = view.findViewById(R.id.info);
            counter = view.findViewById(R.id.counter);
            main = view.findViewById(R.id.main);
        }

        void setDetails(FriendsData friend) {

            name.setText(friend.getUsername());
            // a recycled row shows no last message of its own unless a branch below fills it
            info.setVisibility(View.GONE);
            emoji.setVisibility(View.GONE);
            sticker.setVisibility(View.GONE);

            // A message with no dot goes straight to plain text. With a dot, only the text from
            // the last dot onward decides the branch, so "smile.emoji" gives suffix ".emoji" and
            // opens asset "Emoji/smile".
            if (friend.getLastMessage().contains(".")) {
                if (friend.getLastMessage().substring(friend.getLastMessage().lastIndexOf(".")).equals(".emoji")) {
                    String filename = friend.getLastMessage().replaceAll(".emoji", "");
                    InputStream ims = null;
                    try {
                        // If the asset cannot be opened, the IOException is caught and emoji stays
                        // hidden. Since info was also hidden above, the row then shows no preview
                        // at all.
                        ims = context.getAssets().open("Emoji/" + filename);
                        Drawable d = Drawable.createFromStream(ims, null);
                        emoji.setImageDrawable(d);
                        ims.close();
                        info.setVisibility(View.GONE);
                        sticker.setVisibility(View.GONE);
                        emoji.setVisibility(View.VISIBLE);
                    } catch (IOException ex) {
                    }
                } else if (friend.getLastMessage().substring(friend.getLastMessage().lastIndexOf(".")).equals(".sticker")) {
                    // Same as the emoji branch but reads from the Sticker asset folder, so
                    // "wave.sticker" opens "Sticker/wave".
                    String filename = friend.getLastMessage().replaceAll(".sticker", "");
                    InputStream ims = null;
                    try {
                        ims = context.getAssets().open("Sticker/" + filename);
                        Drawable d = Drawable.createFromStream(ims, null);
                        sticker.setImageDrawable(d);
                        ims.close();
                        info.setVisibility(View.GONE);
                        emoji.setVisibility(View.GONE);
                        sticker.setVisibility(View.VISIBLE);
                    } catch (IOException ex) {
                    }
                } else {
                    // Dotted text with any other suffix, e.g. "see you." whose suffix is just ".",
                    // is shown as ordinary text.
                    info.setText(friend.getLastMessage());
                    emoji.setVisibility(View.GONE);
                    sticker.setVisibility(View.GONE);
                    info.setVisibility(View.VISIBLE);
                }
            } else {
                info.setText(friend.getLastMessage());
                emoji.setVisibility(View.GONE);
                sticker.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
            }

            // The unread count is compared as a string, so only exactly "0" hides the counter; "3"
            // shows 3, and an empty string shows a visible but empty counter.
            if (!friend.getUnreadMsg().equals("0")) {
                counter.setVisibility(View.VISIBLE);
                counter.setText(friend.getUnreadMsg());
            } else {
                counter.setVisibility(View.GONE);
            }

            // Any gender value other than exactly "Male" falls to the female drawable. An empty
            // profile URL skips Picasso, and otherwise the drawable serves as both the loading
            // placeholder and the error image.
            if (friend.getGender().equals("Male")) {
                if (!friend.getProfile().equals(""))
                    Picasso.get().load(friend.getProfile()).error(R.drawable.malesquare).
                            placeholder(R.drawable.malesquare).into(imageView);
                else
                    imageView.setImageResource(R.drawable.malesquare);
            } else {
                if (!friend.getProfile().equals(""))
                    Picasso.get().load(friend.getProfile()).error(R.drawable.femalesquare).
                            placeholder(R.drawable.femalesquare).into(imageView);
                else
                    imageView.setImageResource(R.drawable.femalesquare);
            }

            // Each bind installs a fresh listener that captures this row's friend, so a recycled
            // row never opens the previous friend's chat.
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The HUD appears at once and is dismissed on every path that goes on to open
                    // the chat; it is cancellable, so the user can also close it.
                    final KProgressHUD hud = KProgressHUD.create((context))
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .setBackgroundColor(Color.parseColor("#80000000"))
                            .show();

                    // A new Facebook interstitial is built per tap and shown from onAdLoaded,
                    // which only happens after loadAd below is called.
                    interstitialAd = new com.facebook.ads.InterstitialAd(context, Constant.FB_INTERSTITIAL_ADS);
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            hud.dismiss();
                            // Setting the flag to "offWork" makes the check before loading fail,
                            // so while it stays that way later taps skip ads and open the chat
                            // directly.
                            Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                            er.FullScreenAdsTimer();
                            // The chat receives the friend's id and name plus type "Friends".
                            // finish() then ends this Activity, so backing out of the chat does
                            // not return to this list.
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("user_id", friend.getUserId());
                            intent.putExtra("user_name", friend.getUsername());
                            intent.putExtra("type", "Friends");
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // On a Facebook error, falls back to a Google interstitial using the
                            // ad unit id in Constant.G_INTERSTITIAL_ADS.
                            fullScreenAds = new InterstitialAd(context);
                            fullScreenAds.setAdUnitId(Constant.G_INTERSTITIAL_ADS);
                            fullScreenAds.loadAd(new AdRequest.Builder().build());
                            fullScreenAds.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    // Shows the Google ad as soon as it loads; the chat opens from
                                    // onAdClosed once the user closes it.
                                    fullScreenAds.show();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    // A failed Google load opens the chat without touching
                                    // IS_FULL_ADS_RUNNABLE or the timer, so the next tap will try
                                    // ads again.
                                    hud.dismiss();
                                    Intent intent = new Intent(context, ChatActivity.class);
                                    intent.putExtra("user_id", friend.getUserId());
                                    intent.putExtra("user_name", friend.getUsername());
                                    intent.putExtra("type", "Friends");
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }

                                @Override
                                public void onAdOpened() {
                                }

                                @Override
                                public void onAdClosed() {
                                    // Mirrors the Facebook dismissal path: turns ads off, starts
                                    // the EarnCode timer, then opens the chat and finishes the
                                    // Activity.
                                    hud.dismiss();
                                    Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                    er.FullScreenAdsTimer();
                                    Intent intent = new Intent(context, ChatActivity.class);
                                    intent.putExtra("user_id", friend.getUserId());
                                    intent.putExtra("user_name", friend.getUsername());
                                    intent.putExtra("type", "Friends");
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }

                                @Override
                                public void onAdLeftApplication() {

                                }

                                @Override
                                public void onAdClicked() {

                                }
                            });
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    // Both flags must match exactly for an ad to load; any other combination
                    // dismisses the HUD and opens the chat at once.
                    if (Constant.ADDDATA.equals("Yes") && Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                        interstitialAd.loadAd();
                    } else {
                        hud.dismiss();
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("user_id", friend.getUserId());
                        intent.putExtra("user_name", friend.getUsername());
                        intent.putExtra("type", "Friends");
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }
}
