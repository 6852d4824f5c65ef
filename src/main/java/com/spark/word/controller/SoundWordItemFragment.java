/*
 * Displays one word page with its spelling, phonetic symbol and translation. newInstance packs a
 * page number and the Word into the fragment arguments, onCreate unpacks them, and the @AfterViews
 * hook fills the three text views.
 */
package com.spark.word.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.Word;
import com.spark.word.utils.FontUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_sound_word_view_page)
public class SoundWordItemFragment extends Fragment {

    int mNum;
    private Word mWord;
    private SoundWordItemFragment instance;
    @ViewById(R.id.sound_word)
    TextView word;
    @ViewById(R.id.sound_word_symbol)
    TextView symbol;
    @ViewById(R.id.sound_word_translate)
    TextView translate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public static SoundWordItemFragment newInstance(int num, Word word) {
        // The underscore subclass is the one AndroidAnnotations generates for @EFragment, and it
        // is the class that injects views.
        SoundWordItemFragment soundWordItemFragment = new SoundWordItemFragment_();
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putSerializable("word", word);
        soundWordItemFragment.setArguments(args);
        return soundWordItemFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, num defaults to 1 and the word is null.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        mWord = (Word) (getArguments() != null ? getArguments().getSerializable("word") : null);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from XML are not applied
        // against a container.
        View view = inflater.inflate(R.layout.fragment_sound_word_view_page, null);
        return view;
    }

    @AfterViews
    void initView() {

        word.setText(mWord.getWord());
        // INVISIBLE hides a missing symbol while keeping its line's space.
        if (mWord.getSymbol() == null || "".equals(mWord.getSymbol())) {
            symbol.setVisibility(View.INVISIBLE);
        }
        symbol.setTypeface(FontUtils.getSymbolTypeFace(getActivity()));
        symbol.setText("[" + mWord.getSymbol() + "]");
        // Literal backslash-n sequences become newlines, bold tags become underline tags, and all
        // newlines become <br> so Html.fromHtml keeps the breaks; for example "a\\n<b>b</b>"
        // becomes "a<br><u>b</u>".
        String translateHtml = mWord.getTranslate().replace("\\n", "\n").replace("<b>", "<u>").replace("</b>", "</u>").replace("\n", "<br>");
        translate.setText(Html.fromHtml(translateHtml));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
