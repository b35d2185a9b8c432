package app.proficient;

import android.content.Context;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.media.model.Word;

import java.util.HashMap;
import java.util.List;

/**
 * Screen contract for showing, checking and grouping words. dict maps a string key to its list of
 * words.
 */
public interface WordListView extends BaseView {

	void showWordDetail(Word word, boolean canEdit, boolean hidePhrase);

	void setWordChecked(Word word, boolean isChecked);

	void refreshWords();

	Context getContext();

	void showWordGroups(List<Word> words, HashMap<String, List<Word>> dict);

	/** Shown while a word request runs; the screens' activity base class gives both. */
	void showLoading();

	void hideLoading();
}
