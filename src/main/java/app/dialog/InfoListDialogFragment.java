/*
 * Shows a list of Information entries, each with an optional date and an HTML message, in a
 * non-cancelable dialog that is 90% of the screen in each direction. The host activity must
 * implement CompletionCallback, which onAttach stores. When the OK button dismisses the dialog,
 * InfoListDismissListener calls onComplete. onCreateDialog builds the window and the list, and
 * onActivityCreated then sizes the window and attaches the dismiss listener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.CompletionCallback;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.activity.CommonAuthActivity;
import com.garrebex.vlj_common.connection.bean.Information;
import com.garrebex.vlj_common.view.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class InfoListDialogFragment extends DialogFragment {

    /**
     * Host activity cast in onAttach; InfoListDismissListener reads it when the dialog closes.
     */
    CompletionCallback listener;

    /**
     * Gives Html.fromHtml no drawable for any image source, so message images are never loaded.
     */
    static class NoImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            return null;
        }
    }

    /**
     * Ignores the tags Html.fromHtml does not handle itself, so their inner text shows unstyled.
     */
    static class EmptyTagHandler implements Html.TagHandler {

        @Override
        public void handleTag(
                boolean opening, String tag, Editable output, XMLReader xmlReader) {
        }
    }

    public static InfoListDialogFragment newInstance() {
        InfoListDialogFragment dialog = new InfoListDialogFragment();
        dialog.setArguments(new Bundle());

        return dialog;
    }

    /**
     * Stores the list in the Bundle created by newInstance(); onCreateDialog iterates it, and the
     * no-argument factory leaves INFORMATION unset.
     */
    public static InfoListDialogFragment newInstance(
            final ArrayList<Information> informationList) {
        final InfoListDialogFragment dialog = newInstance();
        final Bundle arguments = dialog.getArguments();
        arguments.putParcelableArrayList("INFORMATION", informationList);
        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with ClassCastException if the host cannot receive onComplete.
        if (activity instanceof CompletionCallback) {
            listener = (CompletionCallback) activity;
        } else {
            throw new ClassCastException();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // By this point onCreateDialog has run, so getDialog() returns the dialog built there.
        final Dialog dialog = getDialog();
        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        final DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Both sizes are truncated to whole pixels: a 1080 by 1920 px display gives a 972 by 1728
        // px window.
        attributes.width = (int) (displaymetrics.widthPixels * 0.9f);
        attributes.height = (int) (displaymetrics.heightPixels * 0.9f);
        dialog.getWindow().setAttributes(attributes);
        dialog.setOnDismissListener(new InfoListDismissListener(this));
    }

    @Override
    public void onDestroyView() {
        // Teardown of the view dismisses the dialog without the user closing it, so the host is
        // not told; onActivityCreated sets the listener again.
        if (getDialog() != null) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        final Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.fragment_dialog_info_list);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setOnKeyListener(new InfoListBackKeyListener(this));

        final Bundle arguments = getArguments();
        final List<Information> informationList =
                arguments.getParcelableArrayList("INFORMATION");

        // only the first entry of consecutive entries with the same date shows the date
        final List<Information> processedInformationList = new ArrayList<Information>();
        // lastDate holds the previous entry's original date, saved before any clearing, so a whole
        // run collapses: the dates A, A, A, B, A become A, blank, blank, B, A.
        String lastDate = null;
        for (Information info : informationList) {
            final String infoDate = info.getInfo_start_day();
            // An empty or missing previous date never clears the next entry, so only a repeated
            // non-empty date is blanked.
            if (!TextUtils.isEmpty(lastDate) && lastDate.equals(infoDate)) {
                // Clears the date on the Information object itself; InfoViewHolder.bind hides the
                // date view when the date is empty.
                info.setInfo_start_day(null);
            }
            processedInformationList.add(info);
            lastDate = infoDate;
        }

        final TextView titleView = (TextView) dialog.findViewById(R.id.informationTitleTextView);
        titleView.setText(((CommonAuthActivity) getActivity()).getLocalizedText("C26"));

        final TextView okView = (TextViewPlus) dialog.findViewById(R.id.information_ok);
        okView.setText(((CommonAuthActivity) getActivity()).getLocalizedText("C27"));
        okView.setOnClickListener(new InfoListOkClickListener(this));

        final ListView listView = (ListView) dialog.findViewById(R.id.information_list);
        // An empty list leaves the ListView with no rows.
        listView.setAdapter(new InfoListAdapter(getActivity(), processedInformationList));

        return dialog;
    }

    /**
     * Adapts the processed list to ListView rows and reuses recycled row views through the
     * InfoViewHolder stored in each view's tag.
     */
    private class InfoListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<Information> items;

        public InfoListAdapter(final Context ctx, final List<Information> information) {
            this.inflater = LayoutInflater.from(ctx);
            this.items = information;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Information getItem(final int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(final int i) {
            // The id is just the row position, so ids do not stay stable if the list changes.
            return i;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            InfoViewHolder infoViewHolder;
            // A null view means no recycled row is available, so a new row is inflated with its
            // holder; otherwise the holder saved in the tag spares repeated findViewById lookups.
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_dialog_info_list_row, null);
                infoViewHolder = new InfoViewHolder(view);
                view.setTag(infoViewHolder);
            } else {
                infoViewHolder = (InfoViewHolder) view.getTag();
            }

            infoViewHolder.bind(getItem(i));
            return view;
        }
    }

    /**
     * Caches a row's date and message views and fills them from one Information entry.
     */
    static class InfoViewHolder {
        TextView dateView;
        TextView messageView;

        public InfoViewHolder(final View view) {
            dateView = (TextView) view.findViewById(R.id.information_date);
            messageView = (TextView) view.findViewById(R.id.information_message);
            // LinkMovementMethod makes links in the HTML message clickable.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public void bind(final Information info) {
            // Visibility is set in both branches because a recycled row may have been hidden for
            // an earlier entry; GONE also removes the space the date would take.
            if (TextUtils.isEmpty(info.getInfo_start_day())) {
                dateView.setVisibility(View.GONE);
            } else {
                dateView.setVisibility(View.VISIBLE);
                dateView.setText(info.getInfo_start_day());
            }
            messageView.setText(Html
                                .fromHtml(info.getInfo(), new NoImageGetter(),
                                          new EmptyTagHandler()));
        }
    }
}
