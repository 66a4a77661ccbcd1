/*
 * Shows a full-screen list of countries grouped under one-letter headers, with a search bar that
 * filters it and a side letter index for jumping between groups. The adapter builds its groups
 * once from AndroidUtilities.getCountryMap(). Typing removes the sticky header decoration and
 * passes the lowercased text to setSearchQuery. That call debounces with a Timer, filters on
 * Utilities.searchQueue and posts the result back to the UI thread, where a null or non-null
 * filteredCountries switches the adapter between grouped and flat mode. Tapping a row closes the
 * fragment and then hands the country to the listener set through setOnCountrySelectedListener.
 */
package org.normebex.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sectioned.SectionHeaderDecoration;
import sectioned.SectionedAdapter;

import indexing.SectionKeyConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.Utilities;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.CountryCell;
import org.normebex.ui.Contact.ContactInfo;
import org.normebex.ui.components.EmptyView2;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.SearchView;
import org.normebex.ui.myviews.SectionIndexView;

import app.messenger.client.main.R;

public class CountrySelectFragment extends BaseFragment {

    /**
     * Receives the tapped country; it is called after finishFragment has already been requested.
     */
    public interface OnCountrySelectedListener {
        void onCountrySelected(ContactInfo country);
    }

    private RecyclerView recyclerView;
    private SectionHeaderDecoration headerDecoration;
    private LinearLayoutManager layoutManager;
    private SectionIndexView sideIndex;
    private OnCountrySelectedListener listener;
    private CountryAdapter countryAdapter;
    /**
     * Set true when the search view reports it is shown, and false on cancel or when the view is
     * rebuilt.
     */
    private boolean searchActive;
    private SearchView searchView;
    private EmptyView2 emptyView;
    private boolean filterApplied;
    /**
     * When true each row shows "+" followed by the phone code; when false no code text is passed
     * to the cell.
     */
    private boolean showPhoneCode;


    public CountrySelectFragment(boolean showPhoneCode) {
        this.showPhoneCode = showPhoneCode;
    }

    /**
     * Switches only when not already searching, so a tap during a search leaves it as it is.
     */
    private void openSearch(View view) {
        if (!this.searchView.isSearchMode()) {
            this.searchView.switchToSearch(true);
        }

    }

    @Override
    public boolean onFragmentCreate() {
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener delegate) {
        this.listener = delegate;
    }

    @Override
    public View createView(Context context) {
        this.actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        this.actionBar.setAllowOverlayTitle(true);
        this.actionBar.setTitle(LocaleController.getString("ChooseCountry", R.string.ChooseCountry));
        this.actionBar.setBackgroundColor(Theme.getColor("windowBackgroundGray1"));
        this.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the only id this handler acts on; it goes with the back arrow set above
                // and closes the fragment.
                if (id == -1) {
                    CountrySelectFragment.this.finishFragment();
                }

            }
        });
        // Both flags start false each time the view is built.
        this.searchActive = false;
        this.filterApplied = false;
        // Built first because the header decoration created further down takes it as its data
        // source.
        this.countryAdapter = new CountryAdapter(context);
        this.fragmentView = new FrameLayout(context);
        ((FrameLayout) this.fragmentView).setBackgroundColor(Theme.getColor("key_f8f8f8_1c1c1e"));
        FrameLayout layout = (FrameLayout) this.fragmentView;
        this.searchView = new SearchView(this.getParentActivity());
        this.searchView.setShowCancelButton(true);
        this.searchView.setCallback(new SearchView.SearchCallback() {
            @Override
            public void onCancelClicked() {
                // The header decoration is attached only in grouped mode, so a count of 0 means a
                // query removed it. Rebinding matters because onBindViewHolder picks row
                // backgrounds from the decoration count.
                if (CountrySelectFragment.this.recyclerView.getItemDecorationCount() == 0) {
                    CountrySelectFragment.this.recyclerView.addItemDecoration(CountrySelectFragment.this.headerDecoration);
                    CountrySelectFragment.this.countryAdapter.notifyDataSetChanged();
                }

                // A null query cancels any pending timer and returns the adapter to grouped mode.
                CountrySelectFragment.this.countryAdapter.setSearchQuery((String)null);
                CountrySelectFragment.this.searchActive = false;
                CountrySelectFragment.this.filterApplied = false;
                CountrySelectFragment.this.emptyView.setText(LocaleController.getString("NoResult", R.string.NoResult));
                CountrySelectFragment.this.sideIndex.setVisibility(View.VISIBLE);
                CountrySelectFragment.this.searchView.switchToLabel(true);
            }

            @Override
            public void onSearchTextChanged(String text) {
                String query = text.toLowerCase();
                // Cleared text restores the grouped list but, unlike cancel, keeps search mode and
                // leaves the side index hidden.
                if (TextUtils.isEmpty(query)) {
                    if (CountrySelectFragment.this.recyclerView.getItemDecorationCount() == 0) {
                        CountrySelectFragment.this.recyclerView.addItemDecoration(CountrySelectFragment.this.headerDecoration);
                        CountrySelectFragment.this.countryAdapter.notifyDataSetChanged();
                    }

                    CountrySelectFragment.this.countryAdapter.setSearchQuery((String)null);
                } else {
                    // Search results are one flat list without sections, so headers are dropped
                    // while a query is active.
                    CountrySelectFragment.this.recyclerView.removeItemDecoration(CountrySelectFragment.this.headerDecoration);
                    CountrySelectFragment.this.countryAdapter.setSearchQuery(query);
                }

            }

            @Override
            public void onSearchShown() {
                CountrySelectFragment.this.searchActive = true;
                // The index comes back only in onCancelClicked, not when the text is merely
                // cleared.
                CountrySelectFragment.this.sideIndex.setVisibility(View.GONE);
            }
        });
        this.searchView.setOnClickListener((view) -> {
            this.openSearch(view);
        });
        // The bar sits at the top, and the list below gets a 60 top margin so it starts under the
        // bar.
        layout.addView(this.searchView, LayoutHelper.createFrame(-1, 50));
        this.emptyView = new EmptyView2(context);
        this.emptyView.setup();
        this.emptyView.setIconVisible(true);
        this.emptyView.setText(LocaleController.getString("NoResult", R.string.NoResult));
        // Starts hidden; getItemCount switches it on whenever a filtered list is empty.
        this.emptyView.setVisibility(View.GONE);
        layout.addView(this.emptyView, LayoutHelper.createFrame(-1, -1));
        this.recyclerView = new RecyclerView(context);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        this.layoutManager = new LinearLayoutManager(context, 1, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.countryAdapter);
        this.headerDecoration = new SectionHeaderDecoration().setAdapter(this.countryAdapter)
                .setSticky(true).setHeaderHeight(20.0F).setTextSize(14.0F).setTextColor(Theme.getColor(Theme.DIVIDER_KEY)).setTextPadding(16.0F);
        this.recyclerView.addItemDecoration(this.headerDecoration);
        layout.addView(this.recyclerView, LayoutHelper.createFrame(-1, -1.0F, Gravity.TOP, 0.0F, 60.0F, 0.0F, 0.0F));
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On every scroll the group of the first visible row is highlighted in the side
                // index.
                int firstVisiblePos = CountrySelectFragment.this.layoutManager.findFirstVisibleItemPosition();
                String currentSection = CountrySelectFragment.this.countryAdapter.getSectionTitle(CountrySelectFragment.this.countryAdapter.getSectionForPosition(firstVisiblePos));
                CountrySelectFragment.this.sideIndex.setCurrentSection(currentSection);
            }
        });
        this.sideIndex = new SectionIndexView(context, false, false, false);
        this.sideIndex.setOnSectionSelectedListener(new SectionIndexView.OnSectionSelectedListener() {
            @Override
            public void onTouchReleased() { }

            @Override
            public void onSectionSelected(String letter) {
                if (!TextUtils.isEmpty(letter)) {
                    // getSectionPosition gives -1 for a letter with no group, and then nothing
                    // scrolls; offset 0 puts the group's first row at the top edge.
                    int pos = CountrySelectFragment.this.countryAdapter.getSectionPosition(letter);
                    if (pos >= 0) {
                        CountrySelectFragment.this.layoutManager.scrollToPositionWithOffset(pos, 0);
                    }
                }
            }
        });
        // 8388629 is Gravity.END (0x00800005) OR CENTER_VERTICAL (0x10), which gives a narrow
        // strip vertically centred on the end side with a 10 right margin.
        layout.addView(this.sideIndex, LayoutHelper.createFrame(-2, -1.0F, 8388629, 0.0F, 0.0F, 10.0F, 0.0F));
        return this.fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after createView, so it may still be null here. Rebinding
        // refreshes every visible row.
        if (this.countryAdapter != null) {
            this.countryAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs in two modes keyed on filteredCountries: null means all countries grouped by letter,
     * and non-null means a flat list of search results, which may be empty.
     */
    public class CountryAdapter extends SectionedAdapter {
        /**
         * Maps each one-letter key to its countries. sectionTitles holds the same keys once each
         * in sorted order, and its indexes serve as section numbers.
         */
        private HashMap<String, ArrayList<ContactInfo>> countriesBySection = new HashMap();
        private ArrayList<String> sectionTitles = new ArrayList();
        private ArrayList<ContactInfo> filteredCountries;
        private ArrayList<ContactInfo> allCountries;
        /**
         * Timer of the latest pending query. It is replaced on each keystroke and dropped when the
         * search is cleared.
         */
        private Timer searchTimer;
        private Context context;

        public CountryAdapter(Context context) {
            this.allCountries = new ArrayList();
            this.context = context;
            // The key comes from SectionKeyConverter applied to the country code, uppercased and
            // cut to its first character; for example, converter output "ab" yields key "A".
            Iterator iterator = AndroidUtilities.getCountryMap().values().iterator();
            while (iterator.hasNext()) {
                ContactInfo country = (ContactInfo) iterator.next();
                String key = SectionKeyConverter.getInstance().convert(country.getCode()).toUpperCase();
                if (key.length() > 1) {
                    key = key.substring(0, 1);
                }
                // The first country with a given key creates that key's list and records the
                // title, so each title appears exactly once.
                ArrayList list = (ArrayList) this.countriesBySection.get(key);
                if (list == null) {
                    list = new ArrayList();
                    this.countriesBySection.put(key, list);
                    this.sectionTitles.add(key);
                }
                list.add(country);
                // allCountries keeps the map's iteration order and is never sorted, so search
                // results come out in that order.
                this.allCountries.add(country);
            }
            // Titles and names are ordered with String.compareTo, which compares UTF-16 code
            // units, ignores locale, and sorts uppercase before lowercase.
            Collections.sort(this.sectionTitles, (o1, o2) -> {
                return o1.compareTo(o2);
            });
            Iterator sectionIterator = this.countriesBySection.values().iterator();
            while (sectionIterator.hasNext()) {
                ArrayList<ContactInfo> list = (ArrayList) sectionIterator.next();
                Collections.sort(list, (o1, o2) -> {
                    return compareByName(o1, o2);
                });
            }
        }

        private static int compareByName(ContactInfo o1, ContactInfo o2) {
            return o1.name.compareTo(o2.name);
        }

        /**
         * Closes the fragment before notifying the listener, and does nothing more when no
         * listener is set.
         */
        private void onCountryClicked(ContactInfo item, View view) {
            CountrySelectFragment.this.finishFragment();
            if (CountrySelectFragment.this.listener != null) {
                CountrySelectFragment.this.listener.onCountrySelected(item);
            }
        }

        /**
         * Runs on Utilities.searchQueue and only reads allCountries, which is filled once in the
         * constructor.
         */
        private void filter(String query) {
            String trimmedQuery = query.trim().toLowerCase();
            // A query made only of spaces gives an empty list rather than null, so the "NoResult"
            // empty view shows instead of the full list.
            if (trimmedQuery.isEmpty()) {
                this.postFilterResults(new ArrayList());
            } else {
                // Phone codes are matched without the leading "+"
                String codeQuery = trimmedQuery;
                // For example, "+12" becomes "12", so both "+12" and "12" match codes that begin
                // with 12.
                if (trimmedQuery.startsWith("+")) {
                    codeQuery = trimmedQuery.substring(1);
                }

                ArrayList<ContactInfo> filteredList = new ArrayList();
                Iterator iterator;
                // Under locale code "zh_cn" the untrimmed query may appear anywhere in the name,
                // and contains already covers startsWith. Every other locale needs a
                // case-insensitive prefix of the name, so "ger" matches a name starting "Ger" but
                // not one that only contains it.
                if (LocaleController.getInstance().getCurrentLocale().localeCode.equals("zh_cn")) {
                    iterator = this.allCountries.iterator();

                    while(iterator.hasNext()) {
                        ContactInfo country = (ContactInfo)iterator.next();
                        if (country.name.startsWith(query) || country.name.contains(query) || country.phoneCode.startsWith(codeQuery)) {
                            filteredList.add(country);
                        }
                    }
                } else {
                    iterator = this.allCountries.iterator();

                    while(iterator.hasNext()) {
                        ContactInfo country = (ContactInfo)iterator.next();
                        if (country.name.toLowerCase().startsWith(trimmedQuery) || country.phoneCode.startsWith(codeQuery)) {
                            filteredList.add(country);
                        }
                    }
                }

                // Results are posted rather than assigned because the adapter's list may change
                // only on the UI thread.
                this.postFilterResults(filteredList);
            }
        }

        /**
         * Runs on the UI thread. Passing null returns to grouped mode, and an empty list shows the
         * empty view.
         */
        private void showFilteredResults(ArrayList filteredList) {
            this.filteredCountries = filteredList;
            this.notifyDataSetChanged();
        }

        private void filterInBackground(final String searchQuery) {
            Utilities.searchQueue.postRunnable(() -> {
                this.filter(searchQuery);
            });
        }

        private void postFilterResults(final ArrayList results) {
            AndroidUtilities.runOnUIThread(() -> {
                this.showFilteredResults(results);
            });
        }

        @Override
        public int getSectionCount() {
            return this.sectionTitles.size();
        }

        @Override
        public String getSectionTitle(int index) {
            return (String)this.sectionTitles.get(index);
        }

        public HashMap<String, ArrayList<ContactInfo>> getCountriesBySection() {
            return this.countriesBySection;
        }

        /**
         * Reads the grouped data whatever the filter state, and returns null rather than throwing
         * for an out-of-range section or row.
         */
        public ContactInfo getCountryAt(int section, int row) {
            if (section >= 0 && section < this.sectionTitles.size()) {
                ArrayList<ContactInfo> entries = (ArrayList)this.countriesBySection.get(this.sectionTitles.get(section));
                return row >= 0 && row < entries.size() ? (ContactInfo)entries.get(row) : null;
            } else {
                return null;
            }
        }

        /**
         * The title must equal a stored key exactly, that is one uppercase character. Its index is
         * turned into an adapter position by the base class.
         */
        public int getSectionPosition(String title) {
            int index = this.sectionTitles.indexOf(title);
            return index >= 0 ? this.getPositionForSection(index) : -1;
        }

        public void setSearchQuery(final String query) {
            if (query == null) {
                if (this.searchTimer != null) {
                    this.searchTimer.cancel();
                    this.searchTimer = null;
                }
                this.filteredCountries = null;
                this.postFilterResults((ArrayList)null);
            } else {
                try {
                    // Cancelling the previous timer drops its pending query. Typing "g", "ge" and
                    // "ger" within 100 ms therefore filters only "ger".
                    if (this.searchTimer != null) {
                        this.searchTimer.cancel();
                    }
                } catch (Exception e) {
                    FileLog.logException(e);
                }

                // Debounce: the task cancels its timer and filters once
                final Timer timer = new Timer();
                this.searchTimer = timer;
                // The first run comes after 100 ms, and the 300 ms period is never reached because
                // run cancels the timer at its start.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // Cancelling from inside its own task lets this run finish, so the
                            // filtering below still happens.
                            timer.cancel();
                        } catch (Exception e) {
                            FileLog.logException(e);
                        }

                        // The query passes from the timer thread to searchQueue, and from there to
                        // the UI thread.
                        CountryAdapter.this.filterInBackground(query);
                    }
                }, 100L, 300L);
            }

        }

        @Override
        public int getItemCount() {
            // Besides counting rows, this sets the empty view's visibility, so every
            // notifyDataSetChanged also updates it. A search with no matches returns 0 and shows
            // the view.
            if (this.filteredCountries == null) {
                CountrySelectFragment.this.emptyView.setVisibility(View.GONE);
                return this.allCountries.size();
            } else {
                CountrySelectFragment.this.emptyView.setVisibility(this.filteredCountries.isEmpty() ? View.VISIBLE : View.GONE);
                return this.filteredCountries.size();
            }
        }

        @Override
        public int getCountForSection(int section) {
            // Read from the grouped map; the base class uses these counts to convert adapter
            // positions into section and row pairs.
            return ((ArrayList)this.countriesBySection.get(this.sectionTitles.get(section))).size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // New parameters on every bind set 44 dp height and 16 dp side margins, replacing the
            // plain ones from onCreateViewHolder.
            ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(44.0F));
            lp.leftMargin = AndroidUtilities.dp(16.0F);
            lp.rightMargin = AndroidUtilities.dp(16.0F);
            ((CountryCell)holder.itemView).setLayoutParams(lp);
            boolean showDivider = false;
            boolean divider;
            ContactInfo country;
            // In grouped mode the first row of a group gets rounded top corners, the last row
            // rounded bottom corners, and the rows between a plain fill, so each group reads as
            // one card. The last row of each group, and the very last row overall, get no divider.
            if (this.filteredCountries == null) {
                ArrayList<ContactInfo> section = (ArrayList)this.countriesBySection.get(this.sectionTitles.get(this.getSectionForPosition(position)));
                country = (ContactInfo)section.get(this.getPositionInSection(position));
                divider = position != this.allCountries.size() - 1;
                if (this.getPositionInSection(position) == 0) {
                    ((CountryCell)holder.itemView).setBackground(Theme.createRoundedBackground(AndroidUtilities.dp(10.0F), 0, Theme.getColor("windowBackgroundWhite")));
                } else if (this.getPositionInSection(position) == section.size() - 1) {
                    ((CountryCell)holder.itemView).setBackground(Theme.createRoundedBackground(0, AndroidUtilities.dp(10.0F), Theme.getColor("windowBackgroundWhite")));
                    divider = false;
                } else {
                    ((CountryCell)holder.itemView).setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                }

                // A group of one row is both first and last, so it ends with the bottom-rounded
                // background and no divider.
                if (section.size() == 1) {
                    ((CountryCell)holder.itemView).setBackground(Theme.createRoundedBackground(0, AndroidUtilities.dp(10.0F), Theme.getColor("windowBackgroundWhite")));
                } else {
                    showDivider = divider;
                }
            } else {
                country = (ContactInfo)this.filteredCountries.get(position);
                divider = position != this.filteredCountries.size() - 1;
                // During a query the decoration has been removed, so the first result normally
                // gets the rounded top.
                if (position == 0 && CountrySelectFragment.this.recyclerView.getItemDecorationCount() == 0) {
                    ((CountryCell)holder.itemView).setBackground(Theme.createRoundedBackground(AndroidUtilities.dp(10.0F), 0, Theme.getColor("windowBackgroundWhite")));
                } else if (position == this.filteredCountries.size() - 1) {
                    ((CountryCell)holder.itemView).setBackground(Theme.createRoundedBackground(0, AndroidUtilities.dp(10.0F), Theme.getColor("windowBackgroundWhite")));
                    // With three results, row 0 is rounded at the top with a divider, row 1 is
                    // plain with a divider, and row 2 is rounded at the bottom with no divider.
                    divider = false;
                } else {
                    ((CountryCell)holder.itemView).setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                }

                // A single result never shows a divider. It is fully rounded unless a decoration
                // is attached, in which case only its bottom is rounded.
                if (this.filteredCountries.size() == 1) {
                    if (CountrySelectFragment.this.recyclerView.getItemDecorationCount() != 0) {
                        ((CountryCell)holder.itemView).setBackground(Theme.createRoundedBackground(0, AndroidUtilities.dp(10.0F), Theme.getColor("windowBackgroundWhite")));
                    } else {
                        ((CountryCell)holder.itemView).setBackground(Theme.createAllRoundedBackground(AndroidUtilities.dp(10.0F), Theme.getColor("windowBackgroundWhite")));
                    }
                } else {
                    showDivider = divider;
                }
            }

            ((CountryCell)holder.itemView).setCountry(country.name, CountrySelectFragment.this.showPhoneCode ? "+" + country.phoneCode : null).setDividerVisible(showDivider);
            // The listener is replaced on every bind, so a recycled cell reports the country it
            // now shows.
            holder.itemView.setOnClickListener((view) -> {
                this.onCountryClicked(country, view);
            });
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row is this one cell type, built in code.
            View view = new CountryCell(this.context);
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, AndroidUtilities.dp(44.0F)));
            view.setBackgroundColor(Theme.getColor("key_dayffffff_night1C1C1E"));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the cell.
            return new RecyclerView.ViewHolder(view) {};
        }
    }
}
