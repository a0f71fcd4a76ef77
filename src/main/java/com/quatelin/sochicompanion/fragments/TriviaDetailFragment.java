/*
 * Shows the detail page of a trivia card: a list of answer rows until the user answers, then a
 * results panel with a donut chart of how others answered. onAttach must run first, because it
 * reads the event and builds the shared SingleAnswerRepository, the typefaces and the request
 * factory that every later method uses. onCreateView either shows a result already held by the
 * repository or builds one tappable row per answer. A tap sends a PUT through the repository,
 * which reaches this fragment again through createResultLoader and refreshAnswer; refreshAnswer
 * rebuilds the results panel, which is why that panel must cope with being drawn more than once.
 */
package com.quatelin.sochicompanion.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.loaders.TriviaResultLoader;
import com.quatelin.sochicompanion.models.DeviceSpecificImage;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.TriviaResult;
import com.quatelin.sochicompanion.models.Trivium;
import com.quatelin.sochicompanion.network.HttpRequestFactory;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.quatelin.sochicompanion.text.CustomTypefaceSpan;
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

public class TriviaDetailFragment extends DetailFragment
        implements SingleAnswerRepository.Fragment<TriviaResult> {
    private CustomTypefaceRepository typefaces;
    private Trivium trivium;
    /**
     * One listener is shared by every answer row. Each row's tag_index holds its zero-based
     * position in trivium.answers, set in createAnswerView, and that index goes both into the PUT
     * request and to the repository. A view without the tag sends nothing.
     */
    private final View.OnClickListener answerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The log call comes before the tag check, so it is logged even when no answer is
            // sent.
            Omniture.log(event, "Trivium:Answer", "");

            Integer selectedAnswer = (Integer) view.getTag(R.id.tag_index);
            if(selectedAnswer != null) {
                helper.putAnswer(httpRequestFactory.newTriviaPutRequest(trivium.id, selectedAnswer), selectedAnswer);
            }
        }
    };
    private Typeface bold;
    private Typeface book;
    private LinearLayout answersContainer;
    private LinearLayout resultsContainer;
    private TextView didYouKnow;
    private TextView correct;
    private TextView inChartCorrect;
    private TextView inChartPercentage;
    private TextView fact;

    private RatioFromWidthImageView mainPhoto;

    /**
     * Built in onAttach with this fragment as its callback, so it calls back into
     * createResultLoader and refreshAnswer; onResume and onDetach are forwarded to it.
     */
    private SingleAnswerRepository<TriviaResult> helper;
    private HttpRequestFactory httpRequestFactory;
    private Event event;
    private DeviceType deviceType;
    private ChartView chartView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        event = getEvent();
        // The card is cast to Trivium, so an event holding any other card type throws
        // ClassCastException here.
        trivium = (Trivium) event.card;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        helper = new SingleAnswerRepository<TriviaResult>(this, prefs, TriviaResult.class, event.getUniqueId());

        SochiTimelineRequirements sochiTimelineRequirements  = SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(activity);
        typefaces = sochiTimelineRequirements.getCustomTypefaceRepository();
        book = typefaces.get("gotham_book");
        bold = typefaces.get("gotham_bold");
        deviceType = sochiTimelineRequirements.getDeviceType();

        // Every trivia PUT request sent by the answer listener is built by this factory for the
        // configured host name.
        httpRequestFactory = new HttpRequestFactory(getString(R.string.hostname));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        helper.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_trivium, container, false);
        assert rootView != null;

        TextView vidTxt = (TextView) rootView.findViewById(R.id.trivia_detail_text);
        TextView title = (TextView) rootView.findViewById(R.id.trivia_detail_title);
        TextView time = (TextView) rootView.findViewById(R.id.card_time);
        didYouKnow = (TextView) rootView.findViewById(R.id.trivia_did_you_know);
        correct = (TextView) rootView.findViewById(R.id.trivia_correct_title);
        inChartCorrect = (TextView) rootView.findViewById(R.id.trivia_correct_inchart);
        inChartPercentage = (TextView) rootView.findViewById(R.id.trivia_percentage_inchart);
        fact = (TextView) rootView.findViewById(R.id.trivia_fact);
        TextView disclaimer = (TextView) rootView.findViewById(R.id.trivia_did_you_know);
        mainPhoto = (RatioFromWidthImageView) rootView.findViewById(R.id.trivia_detail_photo);
        RelativeLayout detailContainer = (RelativeLayout) rootView.findViewById(R.id.trivia_detail_container);

        answersContainer = (LinearLayout) rootView.findViewById(R.id.trivia_options_container);
        resultsContainer = (LinearLayout) rootView.findViewById(R.id.trivia_results_container);
        chartView = (ChartView) rootView.findViewById(R.id.chart);

        title.setTypeface(bold);
        vidTxt.setTypeface(book);
        time.setTypeface(bold);
        fact.setTypeface(book);
        disclaimer.setTypeface(book);
        correct.setTypeface(book);
        inChartCorrect.setTypeface(book);
        inChartPercentage.setTypeface(book);

        vidTxt.setText(trivium.title);
        time.setText(event.getOccursAtForDisplayFormatted());

        // When the device has no main image, no photo is loaded and the detail container's top
        // margin is set equal to its bottom margin.
        DeviceSpecificImage image = trivium.imageFor(deviceType);
        if(image != null) {
            setMainImage(image);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)detailContainer.getLayoutParams();
            params.topMargin = params.bottomMargin;
            detailContainer.setLayoutParams(params);
        }

        loadAd(rootView);

        // A result the repository already holds decides the layout: it goes straight to the
        // results panel and builds no answer rows; otherwise one row is added per answer, indexed
        // from 0.
        TriviaResult answeredResult = helper.getResult();
        if(answeredResult != null){
            Omniture.log(event, "Trivium:Answer", "");
            setupAnsweredView(answeredResult);
        } else {
            Omniture.log(event);
            for (int i = 0; i < trivium.answers.size(); i++) {
                View answerView = createAnswerView(inflater, trivium.answers.get(i), i);
                answersContainer.addView(answerView);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Nonnull
    @Override
    public Loader<TriviaResult> createResultLoader(boolean refreshImmediately) {
        // The loader is keyed by the trivium id and passes refreshImmediately through unchanged.
        return new TriviaResultLoader(getActivity(), trivium.id, refreshImmediately);
    }

    @Override
    public void refreshAnswer(@Nonnull TriviaResult triviaResult) {
        // answersContainer is only set in onCreateView, so a result that arrives before the view
        // exists is skipped here.
        if(answersContainer != null)
            setupAnsweredView(triviaResult);
    }

    private View createAnswerView(LayoutInflater inflater, String answer, int selectedValue) {
        // Inflated with no parent so the row stays detached; the caller adds it to
        // answersContainer.
        View answerView = inflater.inflate(R.layout.row_answer, null, false);
        assert answerView != null;

        TextView answerText = (TextView) answerView.findViewById(R.id.answer_text);
        answerText.setTypeface(book);
        answerText.setText(answer);
        answerView.setTag(R.id.tag_index, selectedValue);
        answerView.setOnClickListener(answerOnClickListener);
        return answerView;
    }

    /**
     * When the user selects an answer set up the view to the "After" image set and show the answer
     * and trivia content
     */
    private void setupAnsweredView(@Nonnull TriviaResult triviaResult) {
        // Does nothing until onCreateView has set resultsContainer.
        if(resultsContainer != null) {

            // The after image replaces the main photo only when one exists for this device type;
            // otherwise the current photo stays.
            DeviceSpecificImage afterImage = trivium.afterImageFor(deviceType);
            if(afterImage != null) {
                setMainImage(afterImage);
            }

            // chosenAnswer is compared as a zero-based index and rightAnswer as one-based: with
            // chosenAnswer 1 and rightAnswer 2, 1 + 1 == 2 and the answer counts as correct.
            boolean answeredCorrectly = (triviaResult.chosenAnswer + 1) == triviaResult.rightAnswer;
            // The centre figure is the share of people with the same outcome as the user:
            // answering wrongly with percentWrong 30 shows "30%".
            int percentage = answeredCorrectly ? triviaResult.percentRight : triviaResult.percentWrong;
            ShinobiChart chart = chartView.getShinobiChart();
            // The license key is set on every call, before the chart is styled or redrawn.
            chart.setLicenseKey(getString(R.string.shinobi_key));
            Resources resources = getResources();
            // The result texts are only set up once, when the results container is first shown
            if(resultsContainer.getVisibility() != View.VISIBLE) {
                // The answer rows are hidden with INVISIBLE, so they still keep their space in the
                // layout.
                answersContainer.setVisibility(View.INVISIBLE);
                resultsContainer.setVisibility(View.VISIBLE);
                chart.getStyle().setPlotAreaBackgroundColor(resources.getColor(R.color.white));

                Spanned correctSpan = answeredCorrectly ? Html.fromHtml(getString(R.string.thatscorrect))
                            : Html.fromHtml(getString(R.string.thats_incorrect));
                Spanned inChartCorrectSpan = answeredCorrectly ? Html.fromHtml(getString(R.string.answered_correctly))
                            : Html.fromHtml(getString(R.string.answered_incorrectly));
                CharSequence correctText = CustomTypefaceSpan.replaceStyleWithTypeface(correctSpan, Typeface.BOLD, bold);
                CharSequence inChartCorrectText = CustomTypefaceSpan.replaceStyleWithTypeface(inChartCorrectSpan, Typeface.BOLD, bold);

                correct.setText(correctText);
                inChartCorrect.setText(inChartCorrectText);
                inChartPercentage.setText("" + percentage + "%");
                fact.setText(triviaResult.fact);
                Spanned disclaimerTxt = Html.fromHtml(getString(R.string.didyouknow));
                CharSequence disclaimerText = CustomTypefaceSpan.replaceStyleWithTypeface(disclaimerTxt, Typeface.BOLD, bold);
                didYouKnow.setText(disclaimerText);
            }


            final DonutSeries series;
            final DataAdapter<CharSequence, Double> da;

            // On a repeat call the existing series is reused and its adapter cleared, so the chart
            // does not collect a second pair of points.
            if(chart.getSeries() != null && chart.getSeries().size() > 0) {
                series = (DonutSeries)chart.getSeries().get(0);
                da = (DataAdapter<CharSequence, Double>) series.getDataAdapter();
                da.clear();
            } else {
                // Only on the first call is a series built, styled and added to the chart, so the
                // slice colours chosen here stay as they are on later redraws.
                series = new DonutSeries();
                series.setInnerRadius(0.65f);
                da = new SimpleDataAdapter<CharSequence, Double>();

                DonutSeriesStyle style = (DonutSeriesStyle) series.getStyle();
                style.setLabelsShown(false);
                // The first slice is percentRight and the second percentWrong; the slice matching
                // the user's outcome gets the strong colour (blue2 when correct, red when wrong)
                // and the other one gets grey4.
                style.setFlavorColors(new int[] { resources.getColor(answeredCorrectly ? R.color.blue2 : R.color.grey4),
                                                    resources.getColor(answeredCorrectly ? R.color.grey4 : R.color.red) });
                style.setCrustShown(false);
                style.setChartEffect(RadialSeries.RadialEffect.FLAT);
                chart.addSeries(series);
            }

            DataPoint<CharSequence, Double> p1;
            // A slice label is filled only when its share is above 5: percentRight 72 gives "72%",
            // while 4 gives an empty label.
            da.add(p1 = new DataPoint<CharSequence, Double>(triviaResult.percentRight > 5 ? String.format("%d%%", triviaResult.percentRight) : "", (double)triviaResult.percentRight));
            DataPoint<CharSequence, Double> p2;
            da.add(p2 = new DataPoint<CharSequence, Double>(triviaResult.percentWrong > 5 ? String.format("%d%%", triviaResult.percentWrong) : "", (double)triviaResult.percentWrong));
            // The adapter is set again and the chart redrawn so the new points are shown.
            series.setDataAdapter(da);
            chart.redrawChart();
        }
    }

    private void setMainImage(DeviceSpecificImage image){
        // The placeholder size comes from the image's own width and height, and grey5 is shown
        // while Picasso loads the url into the view.
        mainPhoto.setPlaceholderDimensions(image.width, image.height);

        Picasso.with(getActivity())
                .load(image.url)
                .placeholder(R.color.grey5)
                .into(mainPhoto);
    }
}
