/*
 * Shows one quiz item and reports the learner's verdict on it. onAttach runs initData, which takes
 * the Choice and builds three lettered options; the @AfterViews hook then calls bindUI, which
 * hides every question layout and reveals only the one for the item's ChoiceTip. The learner can
 * tap an option, type a spelling and confirm it, or press the know or don't-know button, and each
 * branch ends in masterChoice or unfamiliarChoice on the listener. Option rows are read and
 * toggled through the first three children of the option list. The static instance set in onAttach
 * is what hideIME reads its activity from.
 */
package com.spark.word.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.dao.QuizOptionAdapter;
import com.spark.word.model.Choice;
import com.spark.word.model.ChoiceTip;
import com.spark.word.model.QuizOption;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.view.ListViewForScrollView;
import com.spark.word.view.MasterAlertDialogView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows one Choice, lays out only the views for its ChoiceTip, and reports the result through
 * MasterOrNotListener. setChoice (or the "choice" argument), setMasterOrNotListener and setIsWeekPractice must be called
 * before the fragment is attached.
 */
@EFragment(R.layout.fragment_practice_quiz)
public class SingleChoiceQuizFragment extends BaseFragment {

    @ViewById(R.id.quiz_choice_master_view)
    View weekMasterView;
    @ViewById(R.id.exercise_speaker)
    ImageButton audioButton;
    @ViewById(R.id.exercise_spell_speaker)
    ImageButton spellButton;
    @ViewById(R.id.exercise_show_enWord)
    TextView enWordView;
    @ViewById(R.id.exercise_show_cnWord)
    TextView cnWordView;
    @ViewById(R.id.exercise_spell_listen_stem)
    TextView spellListenStemView;
    @ViewById(R.id.exercise_spell_word_stem)
    TextView spellWordStemView;
    @ViewById(R.id.exercise_spell_listen_hint_button)
    Button spellListenHintButton;
    @ViewById(R.id.exercise_spell_listen_hint)
    TextView spellListenHintView;
    @ViewById(R.id.exercise_show_translate)
    TextView sceneView;
    @ViewById(R.id.quiz_incognizant_button)
    ImageButton incognizantButton;
    @ViewById(R.id.quiz_master_button)
    ImageButton masterButton;
    @ViewById(R.id.quiz_spell_word_view)
    View spellWordView;
    @ViewById(R.id.quiz_spell_listen_view)
    View spellListenView;
    @ViewById(R.id.quiz_choice_view)
    View questionView;
    @ViewById(R.id.exercise_spell_word_field)
    EditText spellWordTextField;
    @ViewById(R.id.excerise_spell_listen_field)
    EditText spellListenTextField;
    @ViewById(R.id.exercise_quiz_option_list)
    ListViewForScrollView quizOptionView;
    @ViewById(R.id.word_complete)
    TextView wordComplete;
    @ViewById(R.id.complete_the_key)
    TextView completethekey;


    /**
     * Called without a null check on every answer branch, so a tap before it is set throws.
     */
    MasterOrNotListener masterOrNotListener;
    QuizOptionAdapter quizOptionAdapter;
    boolean isWeekPractice;

    /**
     * Option texts for A, B and C, copied from the choice in initData.
     */
    String opa;
    String opb;
    String opc;
    Uri uri;
    String keyWord;
    Choice mChoice;
    String word;
    /**
     * Filled by initData in A, B, C order and handed to QuizOptionAdapter in bindUI.
     */
    List<QuizOption> mQuizOptions; //问题实例

    private List<Choice> mChoices;
    private MediaPlayer mediaPlayerAudio; // 音频对象
    private Handler mHandler;

    /**
     * Overwritten on every attach, so it always points at the most recently attached fragment;
     * hideIME uses it to reach the activity.
     */
    private static SingleChoiceQuizFragment instance;

    @AfterViews
    void initView() {
        // Without a choice the activity is already finishing: there is nothing to show.
        if (mChoice != null) {
            bindUI();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initData must run here, before view injection, because the @AfterViews hook reads
        // mChoice and mQuizOptions.
        instance = this;
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        setBackIcon(R.drawable.icon_title_back);
    }

    /**
     * Finds the first case-insensitive occurrence of keyword in sentence and gives it a
     * keyword-coloured background and white text. For example, keyword "Run" and sentence "He runs
     * fast" yield index 3 and end 6, so "run" is highlighted. When there is no match, the
     * zero-length span covers no characters and the sentence shows unstyled.
     */
    private SpannableStringBuilder emphasize(String keyword, String sentence) {
        int kStart = sentence.toUpperCase().indexOf(keyword.toUpperCase());
        SpannableStringBuilder key = new SpannableStringBuilder(sentence);
        if (kStart != -1) {
            int kEnd = kStart + keyword.length();
            key.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.keyWord)), kStart, kEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            key.setSpan(new ForegroundColorSpan(Color.WHITE), kStart, kEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            key.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return key;
    }

    private void initData() {

        // A choice set through setChoice wins over the "choice" argument.
        if (mChoice == null && getArguments() != null) {
            mChoice = (Choice) getArguments().getSerializable("choice");
        }
        // Finishing the activity here leaves mChoice null, and initView skips bindUI in that case.
        if (mChoice == null) {
            PromptUtils.show(getActivity(), "异常退出练习，请重试");
            getActivity().finish();
            return;
        }
        opa = mChoice.getOpa();
        opb = mChoice.getOpb();
        opc = mChoice.getOpc();
        keyWord = mChoice.getKeyWord();
        mQuizOptions = new ArrayList<QuizOption>();
        // Each option pairs a letter drawable with its text and the label A, B or C.
        QuizOption optA = new QuizOption(getResources().getDrawable(R.drawable.a), opa, "A");
        mQuizOptions.add(optA);
        QuizOption optB = new QuizOption(getResources().getDrawable(R.drawable.b), opb, "B");
        mQuizOptions.add(optB);
        QuizOption optC = new QuizOption(getResources().getDrawable(R.drawable.c), opc, "C");
        mQuizOptions.add(optC);

    }

    private void bindUI() {
        // Every option row tap goes to answer with the tapped row view.
        quizOptionAdapter = new QuizOptionAdapter(getActivity(), mQuizOptions, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(v);
            }
        });
        quizOptionView.setAdapter(quizOptionAdapter);

        // 下面逻辑判断一个classChoice的练习类型
        resetView();
        // Tips ordered at or after 听写练习 are typed-answer types, so the option list is hidden but
        // keeps its space. completethekey gets a no-op listener here, and only the 听写练习 branch
        // replaces it with a checking one.
        if (mChoice.getTip().ordinal() >= ChoiceTip.听写练习.ordinal()) {
        // 听写练习及之后的拼写题型
            completethekey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            questionView.setVisibility(View.INVISIBLE);
        } else {
            // Selection types show the option list.
            questionView.setVisibility(View.VISIBLE);
        }
        // 按题型分别处理
        if (mChoice.getTip() == ChoiceTip.听音释义) {
            // 听音释义
            mHandler = new Handler();
            assert mChoice != null;
            // The speaker button replays the audio, and bindUI also plays it once at once.
            audioButton.setVisibility(View.VISIBLE);
            audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMediaManager().loadAudio(mChoice.getAudio());
                }
            });
            getMediaManager().loadAudio(mChoice.getAudio());
        } else if (mChoice.getTip() == ChoiceTip.单词汉译英) {
            // 中译英
            cnWordView.setVisibility(View.VISIBLE);
            cnWordView.setText(mChoice.getStem());
        } else if (mChoice.getTip() == ChoiceTip.单词英译汉) {
            // 英译中
            enWordView.setVisibility(View.VISIBLE);
            enWordView.setText(mChoice.getStem());
        } else if (mChoice.getTip() == ChoiceTip.场景释义) {
            // 场景释义
            sceneView.setVisibility(View.VISIBLE);
            // The choice's hint is highlighted inside the stem sentence.
            sceneView.setText(emphasize(mChoice.getHint(), mChoice.getStem()));

        } else if (mChoice.getTip() == ChoiceTip.听写练习) {
            // 听写练习
            mHandler = new Handler();
            assert mChoice != null;
            spellListenView.setVisibility(View.VISIBLE);
            // The dictation stem is rendered as HTML, while other stems are set as plain text.
            spellListenStemView.setText(Html.fromHtml(mChoice.getStem()));
            spellListenTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                        // The input is trimmed and lowercased. When the key word contains ",-",
                        // any non-empty substring of the answer is accepted; otherwise the input must equal
                        // getAnswer() exactly, so only a lowercase answer can match. For example,
                        // " Look " becomes "look".
                        if ((mChoice.getKeyWord().contains(",-") && !spellListenTextField.getText().toString().trim().isEmpty() &&
                                mChoice.getAnswer().contains(spellListenTextField.getText().toString().trim().toLowerCase()))
                                || spellListenTextField.getText().toString().trim().toLowerCase()
                                .equals(mChoice.getAnswer())) {
                            masterOrNotListener.masterChoice();
                        } else {
                            // On a miss, the correct answer replaces the input in the wrong-answer
                            // colour, so the learner sees it before the item is reported
                            // unfamiliar.
                            spellListenTextField.setText(mChoice.getAnswer());
                            spellListenTextField.setTextColor(getResources().getColor(R.color.exercise_choice_wrong));
                            masterOrNotListener.unfamiliarChoice();
                        }
                        // The keyboard is hidden after either outcome.
                        hideIME();
                    }
                    // Returning false does not consume the action, so the editor's default
                    // handling still runs.
                    return false;
                }

            });
            // The completion button applies the same check as the keyboard action but leaves the
            // keyboard open.
            completethekey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((mChoice.getKeyWord().contains(",-") && !spellListenTextField.getText().toString().trim().isEmpty() &&
                            mChoice.getAnswer().contains(spellListenTextField.getText().toString().trim().toLowerCase()))
                            || spellListenTextField.getText().toString().trim().toLowerCase()
                            .equals(mChoice.getAnswer())) {
                        // Nothing disables this button after a result, so each further tap reports
                        // again.
                        masterOrNotListener.masterChoice();
                    } else {
                        spellListenTextField.setText(mChoice.getAnswer());
                        spellListenTextField.setTextColor(getResources().getColor(R.color.exercise_choice_wrong));
                        masterOrNotListener.unfamiliarChoice();
                    }
                }
            });
            spellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMediaManager().loadAudio(mChoice.getAudio());
                }
            });
            // The hint is revealed once, and its button is removed so it cannot be tapped again.
            spellListenHintButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spellListenHintView.setText(mChoice.getHint());
                    spellListenHintView.setVisibility(View.VISIBLE);
                    spellListenHintButton.setVisibility(View.GONE);
                }
            });
            // The dictation audio plays once as soon as the view is bound; spellButton replays it.
            getMediaManager().loadAudio(mChoice.getAudio());
        } else {
            // 其余题型：拼写单词
            spellWordView.setVisibility(View.VISIBLE);
            spellWordStemView.setText(mChoice.getStem());
            spellWordTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    //enter键按键
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {

                        // Same acceptance rule as dictation: trimmed and lowercased input must
                        // equal the answer, or, when the key word contains ",-", may be any
                        // non-empty part of it.
                        if ((mChoice.getKeyWord().contains(",-") && !spellWordTextField.getText().toString().trim().isEmpty() &&
                                mChoice.getAnswer().contains(spellWordTextField.getText().toString().trim().toLowerCase()))
                                || spellWordTextField.getText().toString().trim().toLowerCase()
                                .equals(mChoice.getAnswer())) {
                            masterOrNotListener.masterChoice();
                        } else {
                            spellWordTextField.setText(mChoice.getAnswer());
                            spellWordTextField.setTextColor(getResources().getColor(R.color.exercise_choice_wrong));
                            masterOrNotListener.unfamiliarChoice();
                        }
                        hideIME();
                    }
                    return false;
                }
            });
            // The confirm button runs the same check, without hiding the keyboard.
            wordComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((mChoice.getKeyWord().contains(",-") && !spellWordTextField.getText().toString().trim().isEmpty() &&
                            mChoice.getAnswer().contains(spellWordTextField.getText().toString().trim().toLowerCase()))
                            || spellWordTextField.getText().toString().trim().toLowerCase()
                            .equals(mChoice.getAnswer())) {
                        masterOrNotListener.masterChoice();
                    } else {
                        spellWordTextField.setText(mChoice.getAnswer());
                        spellWordTextField.setTextColor(getResources().getColor(R.color.exercise_choice_wrong));
                        masterOrNotListener.unfamiliarChoice();
                    }

                }
            });
        }

        // 周练习时隐藏一键掌握
        if (isWeekPractice) {
            // Weekly practice hides the one-tap know control.
            weekMasterView.setVisibility(View.GONE);
        }

        // 认识
        masterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The explanation dialog shows only on the first know tap, because the flag is
                // stored right after it opens.
                if (!PreferenceUtils.getBOOLValue(getActivity(), "isWordget")) {

                    new MasterAlertDialogView(getActivity(),
                            R.layout.dialog_getit).show();

                    PreferenceUtils.modifyBooleanValueInPreferences(
                            getActivity(), "isWordget", true);
                }
                // Options and both buttons are disabled before reporting, so the item cannot be
                // answered a second time through them.
                disableOptionButton();
                masterOrNotListener.masterChoice();
            }
        });
        // 不认识
        incognizantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The don't-know path marks the correct option before reporting.
                disableOptionButton();
                showAnswer();
                masterOrNotListener.unfamiliarChoice();
            }
        });
    }

    // 重置所有题型的视图
    private void resetView() {
        // INVISIBLE keeps a view's layout space while GONE removes it, and both input fields are
        // cleared so no earlier text shows.
        audioButton.setVisibility(View.INVISIBLE);
        enWordView.setVisibility(View.INVISIBLE);
        cnWordView.setVisibility(View.INVISIBLE);
        sceneView.setVisibility(View.INVISIBLE);
        questionView.setVisibility(View.GONE);

        spellListenView.setVisibility(View.GONE);
        spellWordView.setVisibility(View.GONE);
        spellListenHintView.setVisibility(View.INVISIBLE);
        spellListenTextField.setText("");
        spellWordTextField.setText("");

    }

    public void setMasterOrNotListener(
            MasterOrNotListener masterOrNotListener) {
        this.masterOrNotListener = masterOrNotListener;
    }

    public void setIsWeekPractice(boolean isWeekPractice) {
        this.isWeekPractice = isWeekPractice;
    }

    // 点击条目的监听事件，选择选项内容并判断正确与否
    private void answer(View view) {
        // The row's option image carries the tag that is compared with the choice's answer.
        ImageView option = (ImageView) view.findViewById(R.id.exercise_item_blank);
        // 需要disable所有的按钮而不仅仅是点击的
        disableOptionButton();
        // A match marks only the tapped row; a miss marks it wrong and then highlights the right
        // row.
        if (option.getTag().equals(mChoice.getAnswer())) {
            // 选择正确时，标注为正确选项
            view.setBackgroundResource(R.drawable.exercise_item_option_right);


            masterOrNotListener.masterChoice();
        } else {
            // 选择错误，正确答案标明
            view.setBackgroundResource(R.drawable.exercise_item_option_wrong);
            // 标出正确选项
            showAnswer();
            masterOrNotListener.unfamiliarChoice();
        }
    }

    private void showAnswer() {
        // Only the first three child rows are visited, one per option. getChildAt counts rows
        // currently laid out, so the list must show all three.
        View optionWrapper = quizOptionView.getChildAt(0);
        showAnswerEachOption(optionWrapper);
        optionWrapper = quizOptionView.getChildAt(1);
        showAnswerEachOption(optionWrapper);
        optionWrapper = quizOptionView.getChildAt(2);
        showAnswerEachOption(optionWrapper);
    }

    private void showAnswerEachOption(View optionWrapper) {
        ImageView option = (ImageView) optionWrapper.findViewById(R.id.exercise_item_blank);
        // Only the matching row gets the right background, so a wrongly chosen row keeps its wrong
        // background next to it.
        if (option.getTag().equals(mChoice.getAnswer())) {
            optionWrapper.setBackgroundResource(R.drawable.exercise_item_option_right);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideIME() {
        // The keyboard service is reached through the static instance's activity, not this
        // fragment's own.
        InputMethodManager imm = (InputMethodManager) instance.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's window token hides the keyboard whichever field has focus.
            imm.hideSoftInputFromWindow(instance.getActivity().getWindow()
                    .getDecorView().getWindowToken(), 0);
        }
    }

    public Choice getChoice() {
        return mChoice;
    }

    /**
     * Has effect only if called before attach, because initData reads mChoice then.
     */
    public void setChoice(Choice choice) {
        this.mChoice = choice;
    }

    /**
     * 不认识，认识，和选项按钮的状态
     */
    private void enableOptionButton() {
        setAllButtonState(true);
    }

    private void disableOptionButton() {
        setAllButtonState(false);
    }

    /**
     * 设置所有按钮的可用状态
     */
    private void setAllButtonState(boolean state) {
        // Touches the same three rows as showAnswer, then the don't-know and know buttons.
        View optionWrapper = quizOptionView.getChildAt(0);
        setQuizOptionState(optionWrapper, state);
        optionWrapper = quizOptionView.getChildAt(1);
        setQuizOptionState(optionWrapper, state);
        optionWrapper = quizOptionView.getChildAt(2);
        setQuizOptionState(optionWrapper, state);
        incognizantButton.setEnabled(state);
        masterButton.setEnabled(state);
    }

    /**
     * 单选按钮的状态
     */
    private void setQuizOptionState(View optionWrapper, boolean state) {
        // Enables or disables the whole row view.
        optionWrapper.setEnabled(state);
    }

    /**
     * masterChoice reports a correct or known item and unfamiliarChoice a wrong or unknown one;
     * each branch that reaches a verdict calls exactly one of them.
     */
    public interface MasterOrNotListener {
        void unfamiliarChoice();

        void masterChoice();
    }
}
