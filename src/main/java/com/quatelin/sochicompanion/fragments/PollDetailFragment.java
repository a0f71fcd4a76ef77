/*
 * Shows a poll card with either its answer rows or, once answered, a donut chart of result
 * percentages with a colour legend. onAttach takes the poll from the event, builds a
 * SingleAnswerRepository keyed by the event's unique id, and caches typefaces, device type,
 * request factory and colours. onCreateView then picks the answer rows or the results from the
 * repository's stored result. Tapping an answer sends a put request through the repository, which
 * later calls refreshAnswer with a result. onResume and onDetach forward to the repository so it
 * can reload results or cancel a pending put.
 */
package com.quatelin.sochicompanion.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.loaders.PollResultLoader;
import com.quatelin.sochicompanion.models.DeviceSpecificImage;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.Poll;
import com.quatelin.sochicompanion.models.PollResult;
import com.quatelin.sochicompanion.network.HttpRequestFactory;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.quatelin.sochicompanion.util.Omniture;
import com.quatelin.sochicompanion.views.RatioFromWidthImageView;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.DataAdapter;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.DonutSeries;
import com.rentavan.charts.DonutSeriesStyle;
import com.rentavan.charts.RadialSeries;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;
import com.squareup.picasso.Picasso;

import javax.annotation.Nonnull;

public class PollDetailFragment extends DetailFragment implements
        SingleAnswerRepository.Fragment<PollResult> {

    private Typeface book;
    private Typeface bold;
    private Poll poll;
    private ChartView chartView;

    /**
     * Assigned in onCreateView and null before it; refreshAnswer and setupAnsweredView check for
     * that before touching them.
     */
    private LinearLayout answersContainer, resultsContainer, legendContainer;
    private Event event;
    private CustomTypefaceRepository typefaces;
    private DeviceType deviceType;
    private HttpRequestFactory httpRequestFactory;
    /**
     * Answer i is drawn in resultsColor[i], both as its chart slice (via the flavor colours) and
     * as its legend icon, so the order here fixes each answer's colour.
     */
    private int resultsColor[];
    /**
     * Kept from onCreateView because setupAnsweredView can run later from a repository callback
     * and needs it to inflate legend rows.
     */
    private LayoutInflater inflater;
    private SingleAnswerRepository<PollResult> answerRepo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        event = getEvent();
        // The cast throws ClassCastException unless the event's card is a Poll.
        poll = (Poll)event.card;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        // The repository reads any stored answer when it is built, so getResult in onCreateView
        // already sees an earlier answer for this event.
        answerRepo = new SingleAnswerRepository<PollResult>(this, preferences, PollResult.class,
                event.getUniqueId());
        SochiTimelineRequirements sochiTimelineRequirements = SochiTimelineRequirementsFetcher
                .getSochiTimelineRequirements(activity);
        typefaces = sochiTimelineRequirements.getCustomTypefaceRepository();
        book = typefaces.get("gotham_book");
        bold = typefaces.get("gotham_bold");
        deviceType = sochiTimelineRequirements.getDeviceType();
        httpRequestFactory = new HttpRequestFactory(getString(R.string.hostname));
        Resources resources = getResources();
        resultsColor = new int[] {
                resources.getColor(R.color.blue2),
                resources.getColor(R.color.grey4),
                resources.getColor(R.color.blue1),
                resources.getColor(R.color.yellow),
                resources.getColor(R.color.grey1),
                resources.getColor(R.color.grey4),
                resources.getColor(R.color.blue4),
                resources.getColor(R.color.grey5)
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending put-answer task so it is not left running for a detached fragment.
        answerRepo.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_detail_poll, container, false);
        assert rootView != null;
        TextView name = (TextView)rootView.findViewById(R.id.poll_detail_text);
        TextView title = (TextView)rootView.findViewById(R.id.poll_detail_title);
        RatioFromWidthImageView mainPhoto = (RatioFromWidthImageView)rootView.findViewById(R.id.poll_detail_photo);
        TextView time = (TextView)rootView.findViewById(R.id.card_time);
        answersContainer = (LinearLayout)rootView.findViewById(R.id.poll_options_container);
        resultsContainer = (LinearLayout)rootView.findViewById(R.id.poll_results_container);
        legendContainer = (LinearLayout) rootView.findViewById(R.id.poll_legend_container);
        chartView = (ChartView)rootView.findViewById(R.id.chart);

        title.setTypeface(bold);
        name.setTypeface(book);
        time.setTypeface(bold);
        name.setText(poll.title);
        time.setText(event.getOccursAtForDisplayFormatted());

        // Chooses the image variant for the current device type; the result may be null.
        DeviceSpecificImage image = poll.imageFor(deviceType);

        if (image != null) {
            // Gives the view the image's width and height before Picasso loads it, showing grey5
            // as the placeholder meanwhile.
            mainPhoto.setPlaceholderDimensions(image.width, image.height);
            Picasso.with(getActivity()).load(image.url).placeholder(R.color.grey5).into(mainPhoto);
        } else {
            //Without an image, match the top margin to the bottom margin
            View detailContainer = rootView.findViewById(R.id.poll_detail_container);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams)detailContainer.getLayoutParams();
            // Layout params can be null, in which case the margins are left as they are.
            if (params != null) {
                params.topMargin = params.bottomMargin;
                detailContainer.setLayoutParams(params);
            }
        }
        loadAd(rootView);

        // A non-null stored result means the user has already answered, so the results are shown
        // directly and no answer rows are built.
        PollResult result = answerRepo.getResult();

        if (result != null) {
            Omniture.log(event, "Poll:Results", null);
            setupAnsweredView(result);
        } else {
            Omniture.log(event);
            // Each row is tagged with its index in poll.answers; the click listener sends that
            // index as the selected answer.
            for(int i=0;i<poll.answers.size();i++) {
                View answerView = createAnswerView(inflater, poll.answers.get(i), i);
                answersContainer.addView(answerView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If an answer is stored, the repository restarts the result loader with
        // refreshImmediately set, so the results update when the user returns.
        answerRepo.onResume();
    }

    @Nonnull
    @Override
    public Loader<PollResult> createResultLoader(boolean refreshImmediately) {
        // refreshImmediately comes from the repository's loader arguments: true when resuming with
        // a stored answer, false right after a put.
        return new PollResultLoader(getActivity(), poll.id, refreshImmediately);
    }

    @Override
    public void refreshAnswer(@Nonnull PollResult result) {
        // A result that arrives before onCreateView is ignored here; onCreateView shows it itself
        // through getResult.
        if (answersContainer != null) {
            setupAnsweredView(result);
        }
    }

    private View createAnswerView(LayoutInflater inflater, String answer, int selectedValue) {
        View answerView = inflater.inflate(R.layout.row_answer, null, false);
        assert answerView != null;
        TextView answerText = (TextView)answerView.findViewById(R.id.answer_text);
        answerText.setTypeface(book);
        answerText.setText(answer);
        answerView.setTag(R.id.tag_index, selectedValue);
        answerView.setOnClickListener(answerOnClickListener);
        return answerView;
    }
    
    /**
     * Runs on first display, after each put and after each load. It therefore reuses the existing
     * donut series and clears its data rather than adding another series.
     */
    private void setupAnsweredView(@Nonnull PollResult result) {
        if (resultsContainer != null) {
            ShinobiChart chart = chartView.getShinobiChart();
            chart.setLicenseKey(getString(R.string.shinobi_key));
            // The switch from answers to results happens only once. INVISIBLE hides the answer
            // rows but keeps their layout space.
            if (resultsContainer.getVisibility() != View.VISIBLE) {
                answersContainer.setVisibility(View.INVISIBLE);
                resultsContainer.setVisibility(View.VISIBLE);
                chart.getStyle().setPlotAreaBackgroundColor(getResources().getColor(R.color.white));
            }

            DataAdapter<CharSequence, Integer> data;
            DonutSeries series;

            // Reuse path: the first series is the donut added below on an earlier call, and its
            // data is cleared before the new percentages are added.
            if(chart.getSeries() != null && chart.getSeries().size() > 0) {
                series = (DonutSeries)chart.getSeries().get(0);
    	        data = (DataAdapter<CharSequence, Integer>) series.getDataAdapter();
                data.clear();
    		}
    	    else {
    	    	// First call only: creates the adapter and series and styles them once with the
    	    	// label typeface, the answer colours, no crust and a flat look.
    	    	DonutSeriesStyle donutSeriesStyle;
    	    	data = new SimpleDataAdapter<CharSequence, Integer>();
    	    	series = new DonutSeries();
    	    	donutSeriesStyle = (DonutSeriesStyle)series.getStyle();
    	    	donutSeriesStyle.setLabelTypeface(book);
                donutSeriesStyle.setFlavorColors(resultsColor);
                donutSeriesStyle.setCrustShown(false);
                donutSeriesStyle.setChartEffect(RadialSeries.RadialEffect.FLAT);

                chart.addSeries(series);
    	    }

            // The legend is rebuilt from scratch on each call so repeated refreshes do not
            // duplicate rows.
            legendContainer.removeAllViews();
    	    // Index i links a percentage, its answer text and its colour. For example, {60, 35, 5}
    	    // gives slices labelled "60%", "35%" and "", with legend rows coloured blue2, grey4
    	    // and blue1.
    	    for(int i = 0; i < result.answerPercentages.length; i++) {
                int percentage = result.answerPercentages[i];
                data.add(new DataPoint(getSegmentText(percentage), percentage));
    	        View v = createResultRow(inflater, poll.answers.get(i), resultsColor[i]);
    	        legendContainer.addView(v);
    	    }
            series.setDataAdapter(data);
            chart.redrawChart();
        }
    }

    /**
     * Percentages of 5 or less get no label on their segment.
     */
    private String getSegmentText(int percentage) {
        // For example, 6 gives "6%" and 5 gives "".
        return (percentage > 5) ? String.format("%d%%", percentage) : "";
    }
    
    private View createResultRow(LayoutInflater inflater, String answer, int color) {
        View answerView = inflater.inflate(R.layout.row_poll_answer, null, false);
        assert answerView != null;
        TextView answerText = (TextView)answerView.findViewById(R.id.answer_text);
        answerText.setTypeface(book);
        answerText.setText(answer);
        // Puts a circle drawable left of the answer text, chosen to match the colour of that
        // answer's slice.
        answerText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(getRelevantDrawable(color)), null, null, null);
        return answerView;
    }

    /**
     * Maps a resolved colour int back to a circle drawable by comparing it with each colour
     * resource in turn. The first match wins, and an unmatched colour gets the plain circle.
     */
    private int getRelevantDrawable(int color) {
        if(color == getResources().getColor(R.color.blue2)) {
            return R.drawable.answer_option_circle_blue2;
        }
        if(color == getResources().getColor(R.color.blue1)) {
            return R.drawable.answer_option_circle_blue1;
        }
        if(color == getResources().getColor(R.color.blue3)) {
            return R.drawable.answer_option_circle_blue3;
        }
        if(color == getResources().getColor(R.color.blue4)) {
            return R.drawable.answer_option_circle_blue4;
        }
        if(color == getResources().getColor(R.color.grey1)) {
            return R.drawable.answer_option_circle_grey1;
        }
        if(color == getResources().getColor(R.color.grey2)) {
            return R.drawable.answer_option_circle_grey2;
        }
        if(color == getResources().getColor(R.color.grey3)) {
            return R.drawable.answer_option_circle_grey4;
        }
        if(color == getResources().getColor(R.color.grey4)) {
            return R.drawable.answer_option_circle_grey4;
        }
        if(color == getResources().getColor(R.color.grey5)) {
            return R.drawable.answer_option_circle_grey5;
        }
        if(color == getResources().getColor(R.color.yellow)) {
            return R.drawable.answer_option_circle_yellow;
        }
        return R.drawable.answer_option_circle;
    }

    /**
     * Logs the results view with the "Poll:Results" label, then reads the row's index tag. Views
     * without a tag are ignored; otherwise the put request goes to the repository, which cancels
     * any earlier put first.
     */
    private final View.OnClickListener answerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Omniture.log(event, "Poll:Results", null);
            Integer selectedAnswer = (Integer)v.getTag(R.id.tag_index);
            if (selectedAnswer != null) {
                answerRepo.putAnswer(httpRequestFactory.newPollPutRequest(poll.id, selectedAnswer),
                        selectedAnswer);
            }
        }
    };
}
