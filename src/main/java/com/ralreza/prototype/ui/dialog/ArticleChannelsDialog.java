/*
 * Shows a scrolling list of channel names in two titled sections and reports the tapped channel to
 * a listener. newInstance packs each channel into protobuf bytes in the arguments, so the lists
 * outlive the fragment being recreated. onCreateDialog reads them back through addSection, one
 * section per argument key. The listener lives only in a field, so it is lost on recreation and
 * has to be set again; until then a tap just closes the dialog.
 */
package com.ralreza.prototype.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.data.proto.FeedProto.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel picker: the channels, then the video channels; choosing one tells the listener.
 */
public class ArticleChannelsDialog extends DialogFragment {

    /**
     * Called at most once per tap, before the dialog closes, with the channel parsed back from its
     * stored bytes.
     */
    public interface OnChannelChangeListener {
        void onChannelChange(Channel channel);
    }

    private OnChannelChangeListener listener;

    /**
     * Both lists must be non-null; an empty list gives a section with its title and no rows. The
     * two keys must match the ones onCreateDialog passes to addSection.
     */
    public static ArticleChannelsDialog newInstance(List<Channel> channels, List<Channel> videoChannels) {
        Bundle args = new Bundle();
        args.putSerializable("channels", bytes(channels));
        args.putSerializable("video_channels", bytes(videoChannels));
        ArticleChannelsDialog dialog = new ArticleChannelsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The ArrayList keeps the given order, so the rows show in the same order as the channels
     * passed in.
     */
    private static ArrayList<ByteString> bytes(List<Channel> channels) {
        ArrayList<ByteString> list = new ArrayList<>();
        for (Channel channel : channels) {
            list.add(channel.toByteString());
        }
        return list;
    }

    public void setOnChannelChangeListener(OnChannelChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        addSection(list, R.string.channels_title, "channels");
        addSection(list, R.string.video_channels_title, "video_channels");
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        return new AlertDialog.Builder(getContext()).setView(scroll).create();
    }

    /**
     * Adds a title row built from the same item layout but recoloured, then one row per stored
     * channel. Each lambda captures its own loop channel, so every row reports the channel it
     * shows. Bytes that fail to parse are skipped and leave no row.
     */
    @SuppressWarnings("unchecked")
    private void addSection(LinearLayout list, int title, String key) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView header = (TextView) inflater.inflate(R.layout.item_channel, list, false);
        header.setText(title);
        header.setTextColor(getResources().getColor(R.color.textColor2));
        list.addView(header);
        for (ByteString bytes : (ArrayList<ByteString>) getArguments().getSerializable(key)) {
            try {
                Channel channel = Channel.parseFrom(bytes);
                TextView item = (TextView) inflater.inflate(R.layout.item_channel, list, false);
                item.setText(channel.getName());
                item.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onChannelChange(channel);
                    }
                    dismiss();
                });
                list.addView(item);
            } catch (InvalidProtocolBufferException ignored) {
                // written by newInstance: always a channel
            }
        }
    }
}
