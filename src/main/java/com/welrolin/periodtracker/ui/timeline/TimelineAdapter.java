/*
 * Shows notes as a paged RecyclerView list, reading them from the note DAO with the current query
 * and turning each into a TimelineItem with a formatted date header. reload fetches the first page
 * and loadMore appends the next one, while loadNotes sets hasMore, which decides whether a
 * trailing load-more row is counted and shown. Each item row shows its header, its text with query
 * matches highlighted, and a side line coloured from a hash of the header; tapping a row passes
 * its item to the click listener. setQuery only stores the query, so reload must follow for the
 * list to change.
 */
package com.welrolin.periodtracker.ui.timeline;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrolin.periodtracker.R;
import com.welrolin.periodtracker.ResourceIds;
import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.dao.NoteDao;
import com.welrolin.periodtracker.db.model.Note;
import com.welrolin.periodtracker.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion Companion = new Companion(null);
    /**
     * The trailing load-more row uses type 1; item rows use VIEW_TYPE_ITEM, which is 0.
     */
    private static int VIEW_TYPE_LOAD_MORE = 1;
    /**
     * Notes per page; each query asks for one more row than this to detect a further page.
     */
    private static int pageSize = 20;
    private ArrayList<TimelineItem> timelineList;
    private final ArrayList<Integer> colorsList;
    /**
     * Set by every loadNotes call; true adds one load-more row after the items.
     */
    private boolean hasMore;
    private final LayoutInflater inflater;
    /**
     * Sent to the DAO search and used for highlighting; starts empty.
     */
    private String query;
    private Function1<? super TimelineItem, Unit> onItemClickListener;
    private final Context context;
    private final NoteDao noteDao;

    private static final DateTimeFormatter DATE_FORMATTER;
    private static final int VIEW_TYPE_ITEM = 0;
    private static String highlightColor = "#FF5722";

    private final class TimelineItemViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout container;
        private final TextView dateView;
        private final TextView textView;
        private final View verticalLine;

        TimelineItemViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(ResourceIds.ViewIds.timelineItemView);
            dateView = (TextView) itemView.findViewById(ResourceIds.ViewIds.timelineDateView);
            textView = (TextView) itemView.findViewById(ResourceIds.ViewIds.timelineTextView);
            verticalLine = itemView.findViewById(ResourceIds.ViewIds.verticalLineView);
        }

        public final LinearLayout getContainer() {
            return container;
        }

        public final TextView getDateView() {
            return dateView;
        }

        public final TextView getTextView() {
            return textView;
        }

        public final View getVerticalLine() {
            return verticalLine;
        }
    }

    private final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private final TextView loadMoreButton;

        LoadMoreViewHolder(View view) {
            super(view);

            loadMoreButton = (TextView) view.findViewById(ResourceIds.ViewIds.loadMoreButton);
        }

        public final TextView getLoadMoreView() {
            return loadMoreButton;
        }
    }


    public TimelineAdapter(Context context) {
        super();

        this.context = context;
        this.noteDao = AppDatabase.Companion.getInstance().noteDao();
        this.inflater = LayoutInflater.from(this.context);
        this.timelineList = new ArrayList<>();
        this.colorsList = this.createColors();
        this.query = "";
        this.onItemClickListener = NoOpItemClickListener.INSTANCE;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final void setOnItemClickListener(Function1<? super TimelineItem, Unit> listener) {
        this.onItemClickListener = listener;
    }

    public final Function1<TimelineItem, Unit> getOnItemClickListener() {
        return (Function1<TimelineItem, Unit>) this.onItemClickListener;
    }

    /**
     * Drops all loaded pages and restarts at offset 0, so this is the call to make after setQuery;
     * loadNotes recomputes hasMore.
     */
    public final void reload() {
        this.timelineList.clear();
        this.timelineList.addAll(this.loadNotes(0, pageSize));
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 items loaded and more notes waiting, positions 0 to 19 are items and position 20
        // is the load-more row.
        return this.hasMore && position >= this.timelineList.size() ? VIEW_TYPE_LOAD_MORE : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = this.inflater.inflate(R.layout.timeline_item, parent, false);

            return new TimelineItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            View view = this.inflater.inflate(R.layout.load_more_view, parent, false);

            return new LoadMoreViewHolder(view);
        } else {
            // getItemViewType returns only the two types handled above.
            throw new IllegalStateException("Unknown type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView label;
        if (holder instanceof TimelineItemViewHolder) {
            // Positions reaching this branch are below timelineList.size(), because the load-more
            // position gets the other holder type.
            final TimelineItem item = this.timelineList.get(position);
            TimelineItemViewHolder itemHolder = (TimelineItemViewHolder) holder;
            label = itemHolder.getDateView();
            label.setText(item.getHeader());
            label = itemHolder.getTextView();
            label.setText(this.highlightText(item.getText(), this.query));
            itemHolder.getVerticalLine().setBackgroundColor(this.colorFor(item));
            itemHolder.getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The listener is read on each click, so one set after binding still takes
                    // effect.
                    TimelineAdapter.this.getOnItemClickListener().invoke(item);
                }
            });
        } else if (holder instanceof LoadMoreViewHolder) {
            final LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            label = loadMoreHolder.getLoadMoreView();
            // loadMore hides this button when it is clicked, so a rebound or recycled holder must
            // show it again.
            label.setVisibility(View.VISIBLE);
            loadMoreHolder.getLoadMoreView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    TimelineAdapter.invokeLoadMore(TimelineAdapter.this, loadMoreHolder.getLoadMoreView());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        int itemCount = this.timelineList.size();
        int loadMoreCount = this.hasMore ? 1 : 0;
        return itemCount + loadMoreCount;
    }

    private final int colorFor(TimelineItem item) {
        int hashCode = item.getHeader().hashCode();
        // Takes the absolute hash modulo the palette size, so equal headers get equal colours; a
        // hash of -7 becomes 7, and 7 % 3 = 1 picks green.
        int colorIndex = (hashCode < 0 ? hashCode * -1 : hashCode) % this.colorsList.size();

        Context ctx = this.context;
        Integer colorRes = this.colorsList.get(colorIndex);
        return ContextCompat.getColor(ctx, colorRes.intValue());
    }

    private final Spanned highlightText(String text, String query) {
        // The result is parsed as HTML below, so the markup from highlight takes effect in the
        // displayed text.
        CharSequence highlighted = CalendarUtils.INSTANCE.highlight(text, query, highlightColor);
        // Line breaks become HTML breaks so they survive Html.fromHtml.
        String highlightedText = new Regex("\\n").replace(highlighted, "<br/>");
        return Html.fromHtml(highlightedText);
    }

    private final void loadMore(View view) {
        // The button stays hidden until the load-more row is next bound.
        view.setVisibility(View.INVISIBLE);
        ArrayList<TimelineItem> items = this.timelineList;
        // The next page starts at the current item count, so with 20 items loaded the query starts
        // at offset 20.
        items.addAll(this.loadNotes(items.size(), pageSize));
        this.notifyDataSetChanged();
    }

    private final List<TimelineItem> loadNotes(int offset, int limit) {
        // One extra row is requested to tell whether more notes follow.
        int rowCount = limit + 1;
        // Builds an offset,count clause; offset 20 with pageSize 20 gives "20,21".
        String limitClause = String.valueOf(offset) + "," + rowCount;
        Collection<Note> notes = this.noteDao.searchNotes(this.query, limitClause);
        ArrayList<Note> allNotes = new ArrayList<>(notes);
        // Getting all 21 rows for a page of 20 means at least one more note exists, so the extra
        // row is dropped and hasMore is set; fewer rows mean this is the last page.
        if (allNotes.size() == rowCount) {
            allNotes.remove(allNotes.size() - 1);
            this.hasMore = true;
        } else {
            this.hasMore = false;
        }

        Iterable<Note> noteIterable = allNotes;
        // The list is presized to the number of notes.
        Collection<TimelineItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(noteIterable, 10));
        for (Note note : noteIterable) {
            LocalDate date = note.getDate();
            String header = DATE_FORMATTER.print(note.getDate());
            String text = note.getText();
            items.add(new TimelineItem(date, header, text));
        }

        return (List<TimelineItem>) items;
    }

    private final ArrayList<Integer> createColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        // These are colour resource ids, which colorFor resolves to colour values.
        colors.add(Integer.valueOf(R.color.timeline_blue));
        colors.add(Integer.valueOf(R.color.timeline_green));
        colors.add(Integer.valueOf(R.color.timeline_yellow));
        return colors;
    }

    /**
     * A static bridge that lets the load-more click listener reach the private loadMore.
     */
    public static final void invokeLoadMore(TimelineAdapter adapter, View view) {
        adapter.loadMore(view);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        // Headers show a two-digit day, an abbreviated month name and a four-digit year.
        DATE_FORMATTER = DateTimeFormat.forPattern("dd MMM yyyy");
    }
}
