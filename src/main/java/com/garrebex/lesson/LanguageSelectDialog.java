/*
 * Shows a full-screen list of the available content languages, marks the chosen one and stores the
 * choice in the "grammer" preferences. onCreateDialog reads the CLOSE and SELECTION arguments that
 * newInstance sets. It builds LanguageBean rows through loadLanguages, keeps the first selected
 * row in selectedLanguage and hands the list to LanguageAdapter, which draws each row through
 * LanguageRowHolder. Item clicks and the OK button go to separate listener classes that receive
 * this dialog. saveLanguage then writes selectedLanguage, or Japanese when there is none, and
 * reloads LocalizationManager.
 */
package com.garrebex.lesson;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_common.bean.LangConfBean;
import com.garrebex.vlj_g_b1.bean.LanguageBean;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;

import app.lang.update.LangCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageSelectDialog extends android.support.v4.app.DialogFragment {

    /**
     * Row found selected when the dialog opens, or null when the current selection is not among
     * the listed languages; saveLanguage reads it.
     */
    LanguageBean selectedLanguage;
    OnLanguageSelectedListener listener;
    final Handler dismissHandler = new LanguageSelectHandler(this);
    /**
     * Reset to false each time onCreateDialog builds the dialog.
     */
    protected boolean finishing;
    /**
     * Taken from the CLOSE argument; when false the dialog cannot be cancelled, gets a key
     * listener and hides the OK button.
     */
    private boolean closeOnSelect;
    private SharedPreferences preferences;
    private LocalizationManager languageHelper;

    /**
     * Caches a row's views and its selected background colour, so getView finds them once per
     * inflated row rather than on every bind.
     */
    private static class LanguageRowHolder {
        TextView langText;
        ImageView checkedIcon;
        LinearLayout container;

        int selectedColor;

        public LanguageRowHolder(View row) {
            container = (LinearLayout) row.findViewById(R.id.language_select_row_container);
            langText = (TextView) row.findViewById(R.id.language_select_row_lang);
            checkedIcon = (ImageView) row.findViewById(R.id.language_select_row_checked);
            selectedColor = container.getResources().getColor(R.color.selected_lang);
        }

        /**
         * Selected rows get the selected_lang colour and a visible check icon; other rows get
         * white and an INVISIBLE icon, which unlike GONE still takes up its space.
         */
        public void bind(LanguageBean lang) {
            langText.setText(lang.displayName);
            container.setBackgroundColor(lang.isSelected ? selectedColor : Color.WHITE);
            checkedIcon.setVisibility(lang.isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    class LanguageAdapter extends BaseAdapter {
        private android.view.LayoutInflater inflater;
        private List<LanguageBean> items;

        public LanguageAdapter(Context context, List<LanguageBean> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

		/**
		 * Sets the selected flag on index pos only and clears it on every other row, then redraws.
		 * For 4 rows and pos 2 the flags become false, false, true, false; a pos outside
		 * 0..count-1 leaves no row selected.
		 */
		public void setSelectedPosition(int pos){
			for (int i = 0; i < getCount(); i++) {
				getItem(i).isSelected = i == pos;
			}
			notifyDataSetChanged();
		}

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public LanguageBean getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            LanguageRowHolder holder = null;
            // Inflates a new row only when there is none to recycle; a recycled row carries its
            // holder in its tag, which is set in this branch.
            if (row == null) {
                row = this.inflater.inflate(R.layout.fragment_dialog_select_lang_row, null);
                holder = new LanguageRowHolder(row);
                row.setTag(holder);
            } else {
                holder = (LanguageRowHolder) row.getTag();
            }
            holder.bind(getItem(position));

            return row;
        }

    }

    /**
     * Builds the rows in the order LangOrderComparator gives, sorting the array from LangCache in
     * place, and skips entries that are hidden or have version 0. A row is selected when its
     * language equals selection. TextUtils.equals treats two nulls as equal, so a null selection
     * matches no non-null language.
     */
    private List<LanguageBean> loadLanguages(String selection) {
        List<LanguageBean> langs = new ArrayList<LanguageBean>();
        LangConfBean[] conf = LangCache.getAll();
        Arrays.sort(conf, new LangOrderComparator(this));
        for (LangConfBean data : conf) {
            if (data.isHidden() || data.version == 0) {
                continue;
            }
            LanguageBean bean = new LanguageBean();
            bean.displayName = data.getDisplayName();
            bean.languageName = data.getLanguage();
            bean.isSelected = TextUtils.equals(selection, data.getLanguage());
            langs.add(bean);
        }
        return langs;
    }

    /**
     * Returns the first selected row, or null when none matched, for example when the stored
     * language is hidden or has version 0.
     */
    private LanguageBean findSelected(List<LanguageBean> langs) {
        for (LanguageBean lang : langs) {
            if (lang.isSelected) {
                return lang;
            }
        }
        return null;
    }

    /**
     * Needs preferences and languageHelper, which are set in onCreateDialog(), so call this only after the
     * dialog is created. With nothing selected it stores Japanese.
     */
    final LanguageBean saveLanguage() {
        LanguageBean language = selectedLanguage;
        if (language == null) {
            language = new LanguageBean();
            language.languageName = LangCache.getJapanese().getLanguage();
            language.displayName = LangCache.getJapanese().getDisplayName();
        }
        {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("select_lang", language.languageName);
            edit.putString("select_lang_disp", language.displayName);
            edit.commit();
        }
        languageHelper.reload(language.languageName);
        return language;
    }

    public static LanguageSelectDialog newInstance() {
        LanguageSelectDialog frag = new LanguageSelectDialog();

        Bundle args = new Bundle();
        frag.setArguments(args);
        // Defaults to a closable dialog with no SELECTION, so onCreateDialog falls back to the
        // stored preference.
        args.putBoolean("CLOSE", true);

        return frag;
    }

    public static LanguageSelectDialog newInstance(String prelanguage, boolean close) {
        LanguageSelectDialog frag = newInstance();

        // Starts from the arguments of newInstance() and overrides CLOSE. With close false and an
        // empty prelanguage, no row starts selected, because the preference fallback applies only
        // to a closable dialog.
        Bundle args = frag.getArguments();
        args.putString("SELECTION", prelanguage);
        args.putBoolean("CLOSE", close);

        frag.setArguments(args);
        return frag;
    }

    public void setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(LanguageBean language);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        Dialog dialog = getDialog();

        // Runs after onCreateDialog, so getDialog() is set; the window is stretched to match its
        // parent in both directions.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        finishing = false;
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        Window window = dialog.getWindow();

        // Window features must be requested before setContentView below, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.fragment_dialog_select_lang);
        dialog.setCanceledOnTouchOutside(false);

        Bundle bundle = getArguments();
        // getArguments() must not be null here, which holds when the dialog comes from either
        // newInstance.
        closeOnSelect = bundle.getBoolean("CLOSE");
        if (!closeOnSelect) {
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new LanguageDialogKeyListener(this));
        }

        preferences = getActivity().getSharedPreferences("grammer", Context.MODE_PRIVATE);

        String selection = bundle.getString("SELECTION");
        // The stored preference, defaulting to Japanese, is used only when no selection was passed
        // and the dialog is closable.
        if (TextUtils.isEmpty(selection) && closeOnSelect) {
            selection = preferences.getString("select_lang", LangCache.getJapanese().getLanguage());
        }

        List<LanguageBean> langs = loadLanguages(selection);
        selectedLanguage = findSelected(langs);
        languageHelper = LocalizationManager.getInstance(getActivity());

        TextView title = (TextView) dialog.findViewById(R.id.language_selection_title);
        // The title comes from languageHelper.resolve with key "177" and the current selection,
        // which may be null.
        title.setText(languageHelper.resolve("177", selection));

        final ImageButton ok = (ImageButton) dialog.findViewById(R.id.language_selection_ok);
        ok.setVisibility(closeOnSelect ? View.VISIBLE : View.GONE);
        ok.setOnClickListener(new LanguageRefreshClickListener(this));

        ListView list = (ListView) dialog.findViewById(R.id.language_selection);

        final LanguageAdapter adapter = new LanguageAdapter(getActivity(), langs);
        list.setAdapter(adapter);
        // The item listener receives this dialog, the adapter and the same list the adapter shows.
        list.setOnItemClickListener(new LanguageItemClickListener(this, adapter, langs));

        return dialog;
    }

}
