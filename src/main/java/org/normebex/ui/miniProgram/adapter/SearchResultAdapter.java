/*
 * Binds search results into rows that show a logo, a title with the current search term
 * highlighted, and a description. The owner sets the search term and the inActivity flag, and each
 * bind reads the term through highlightKeyword. Tapping a row resolves the result's link to mini
 * program info through MiniProgramManager, reports a statistic and opens it, and does nothing when
 * the lookup returns null.
 */
package org.normebex.ui.miniProgram.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.R;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.miniProgram.MiniProgramInfo2;
import org.normebex.ui.miniProgram.MiniProgramManager;
import org.normebex.ui.miniProgram.MiniProgramStats;
import org.normebex.ui.miniProgram.SearchResultItem;

public class SearchResultAdapter extends RecyclerAdapterBase<SearchResultItem> {

    private static final String TAG = "SearchResultAdapter";

    /**
     * Starts empty, which makes highlightKeyword show titles without any highlight.
     */
    private String searchKey = "";
    private boolean inActivity;

    public SearchResultAdapter() {
        super(R.layout.mini_program_search_result_item);
    }

    public void setInActivity(boolean inActivity) {
        this.inActivity = inActivity;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    private void highlightKeyword(TextView textView, String keyword, String allString) {
        // An empty keyword would match at every position, so the plain text is set and matching is
        // skipped.
        if (keyword.length()<=0){
            textView.setText(allString);
            return;
        }
        try {
            // Pattern.quote makes the keyword match literally, so characters such as '.' or '*'
            // are not regex syntax; with CASE_INSENSITIVE the keyword "ab" marks both "Ab" at 0–2
            // and "ab" at 3–5 in "Abcab".
            Pattern highlightPattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher highlightMatcher = highlightPattern.matcher(allString);
            SpannableString spannableString = new SpannableString(allString);

            // Each non-overlapping match gets its own span in a fixed highlight color; with no
            // match the title is shown unchanged.
            while (highlightMatcher.find()) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#007ee5")); // Color for keyword
                spannableString.setSpan(colorSpan, highlightMatcher.start(), highlightMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        } catch (Exception e){

        }
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        SearchResultItem searchResultItem = getItem(position);
        if(searchResultItem != null){

            RelativeLayout layoutItem = (RelativeLayout) holder.getView(R.id.layoutItem);
            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(searchResultItem != null){
                        // The row keeps only the result's link; the info needed to open it is
                        // looked up at tap time, and a null lookup skips both the report and the
                        // open.
                        MiniProgramInfo2 info = MiniProgramManager.findInfoByLink(searchResultItem.getLink());
                        if(info != null){
                            // the statistics source differs when the list is shown inside an activity
                            int source = (inActivity == true) ? 3 : 1;
                            MiniProgramStats.report(info.getAppId(), source);

                            MiniProgramManager.openMiniProgram(info);
                        }
                    }
                }
            });

            // Row and divider colors come from the theme on every bind rather than from setters.
            layoutItem.setBackgroundColor(Theme.getColor("miniProgramRecentlyAdapterItemBG"));
            View bottomLine = holder.getView(R.id.bottomLine);
            bottomLine.setBackgroundColor(Theme.getColor("miniProgramRecentlyAdapterItemLine"));

            BackupImageView iv_img = (BackupImageView) holder.getView(R.id.iv_img);
            iv_img.setRoundRadius(AndroidUtilities.dp(60));

            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_memo = (TextView) holder.getView(R.id.tv_memo);

            tv_name.setTextColor(Theme.getColor("miniProgramRecentUserText"));

            iv_img.setImage(searchResultItem.getLogo(), null, null);

            // The title goes through highlightKeyword, while the description is set as plain text.
            highlightKeyword(tv_name, searchKey, searchResultItem.getTitle());

            tv_memo.setText(searchResultItem.getDesc());

        }

    }
}
