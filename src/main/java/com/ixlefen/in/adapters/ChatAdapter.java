/*
 * Supplies rows for a list-based chat view from a shared list of ChatMessage, inflating one
 * chatbubble layout per row or reusing a recycled one. getView picks the row style from the text
 * after the body's last dot: an image from the Emoji/ or Sticker/ asset folder, nothing for a
 * .bitmap suffix, or a text bubble otherwise. Own messages sit on the right and others on the
 * left. add and remove change the same list that getCount and getView read.
 */
package com.ixlefen.in.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.in.R;
import com.ixlefen.in.models.ChatMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * The caller's list itself, not a copy, so changes made through add, remove or by the caller
     * are all seen by getCount and getView.
     */
    ArrayList<ChatMessage> chatMessageList;
    Context context;

    public ChatAdapter(Activity context, ArrayList<ChatMessage> chatMessages) {
        chatMessageList = chatMessages;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return chatMessageList.size();
    }

    /**
     * Returns the boxed index rather than the ChatMessage, so code that needs the message must
     * read chatMessageList at that position.
     */
    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChatMessage chatMessage = chatMessageList.get(i);

        // Inflates a chatbubble row only when the list offers none to recycle; with a null parent,
        // the root's XML layout parameters are not applied.
        if (view == null)
            view = inflater.inflate(R.layout.chatbubble, null);

        LinearLayout bubbleLayout = view.findViewById(R.id.bubble_layout);
        LinearLayout bubbleLayoutParent = view.findViewById(R.id.bubble_layout_parent);
        TextView messageText = view.findViewById(R.id.message_text);

        ImageView emojiImage = view.findViewById(R.id.emoji);
        ImageView stickerImage = view.findViewById(R.id.sticker);

        // a recycled row shows nothing of its last message unless a branch below fills it
        messageText.setVisibility(View.GONE);
        emojiImage.setVisibility(View.GONE);
        stickerImage.setVisibility(View.GONE);
        bubbleLayout.setBackgroundResource(0);

        // Bodies with no dot go to the plain text branch at the end; with a dot, the text from the
        // last dot on decides, e.g. "hi.there.emoji" yields ".emoji".
        if (chatMessage.body.contains(".")){

            if (chatMessage.body.substring(chatMessage.body.lastIndexOf(".")).equals(".emoji")){

                // Strips the suffix to get the asset name, e.g. "smile.png.emoji" becomes
                // "smile.png" and opens Emoji/smile.png.
                String filename = chatMessage.body.replaceAll(".emoji", "");

                InputStream inputStream = null;
                try {
                    inputStream = context.getAssets().open("Emoji/"+filename);
                    Drawable d = Drawable.createFromStream(inputStream, null);
                    emojiImage.setImageDrawable(d);
                    inputStream.close();

                    messageText.setVisibility(View.GONE);
                    stickerImage.setVisibility(View.GONE);
                    emojiImage.setVisibility(View.VISIBLE);

                    // Emoji rows have no bubble background for either sender; only the side of the
                    // row changes.
                    if(chatMessage.isMine){
                        bubbleLayout.setBackgroundResource(0);
                        bubbleLayoutParent.setGravity(Gravity.RIGHT);

                    }
                    else{
                        bubbleLayout.setBackgroundResource(0);
                        bubbleLayoutParent.setGravity(Gravity.LEFT);
                    }
                } catch (IOException ex) {
                    // asset could not be read; the row is returned empty
                }


            }else if (chatMessage.body.substring(chatMessage.body.lastIndexOf(".")).equals(".sticker")){
                // Same naming as for emoji but from the Sticker/ folder, e.g. "cat.png.sticker"
                // opens Sticker/cat.png.
                String filename = chatMessage.body.replaceAll(".sticker", "");

                InputStream inputStream = null;
                try {
                    inputStream = context.getAssets().open("Sticker/"+filename);
                    Drawable d = Drawable.createFromStream(inputStream, null);
                    stickerImage.setImageDrawable(d);
                    inputStream.close();

                    messageText.setVisibility(View.GONE);
                    emojiImage.setVisibility(View.GONE);
                    stickerImage.setVisibility(View.VISIBLE);

                    if(chatMessage.isMine){
                        bubbleLayout.setBackgroundResource(0);
                        bubbleLayoutParent.setGravity(Gravity.RIGHT);

                    }
                    else{
                        bubbleLayout.setBackgroundResource(0);
                        bubbleLayoutParent.setGravity(Gravity.LEFT);
                    }
                } catch (IOException ex) {
                    // asset could not be read; the row is returned empty
                }

            }else if (!chatMessage.body.substring(chatMessage.body.lastIndexOf(".")).equals(".bitmap")){
                // Reached for any other suffix except ".bitmap", e.g. "see you at 5.30" has suffix
                // ".30" and shows as text; a body ending in ".bitmap" matches no branch, so the
                // row stays blank from the reset above.
                messageText.setText(chatMessage.body);
                emojiImage.setVisibility(View.GONE);
                stickerImage.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);

                // Own messages get the my_messagesecond background on the right, others
                // their_messagesecond on the left; text is white either way.
                if(chatMessage.isMine){
                    bubbleLayout.setBackgroundResource(R.drawable.my_messagesecond);
                    bubbleLayoutParent.setGravity(Gravity.RIGHT);
                    messageText.setTextColor(Color.parseColor("#FFFFFF"));

                }
                else{
                    bubbleLayout.setBackgroundResource(R.drawable.their_messagesecond);
                    bubbleLayoutParent.setGravity(Gravity.LEFT);
                    messageText.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

        }else{
            // No dot in the body, so it is always plain text, styled exactly as in the text branch
            // above.
            messageText.setText(chatMessage.body);
            emojiImage.setVisibility(View.GONE);
            stickerImage.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);

            if(chatMessage.isMine){
                bubbleLayout.setBackgroundResource(R.drawable.my_messagesecond);
                bubbleLayoutParent.setGravity(Gravity.RIGHT);
                messageText.setTextColor(Color.parseColor("#FFFFFF"));

            }
            else{
                bubbleLayout.setBackgroundResource(R.drawable.their_messagesecond);
                bubbleLayoutParent.setGravity(Gravity.LEFT);
                messageText.setTextColor(Color.parseColor("#FFFFFF"));
            }

        }

        return view;
    }

    /**
     * Changes only the list; the list view redraws once the caller calls notifyDataSetChanged.
     */
    public void add(ChatMessage object) {
        chatMessageList.add(object);
    }


    /**
     * Removes by index; an index outside 0 to size-1 makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public void remove(int position) {
        chatMessageList.remove(position);
    }
}
