/*
 * Shows one day block of a weekly programme guide together with a day spinner and a time-period
 * spinner. The block comes in through the arguments, and the date and period selection comes from
 * the host WochenEPGActivity. Picking a new spinner entry writes the new key into that selection
 * and asks the activity to request a guide page with a ScheduleQuery. After the activity is
 * created, a ContentViewBuilder with no response renders the list for the block. The code depends
 * on call order: onAttach must store the activity before onCreate reads the selection from it, and
 * onCreateView needs that selection to be set.
 */
package de.meltera.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.meltera.video.api.model.PageBlock;
import de.meltera.video.api.model.ScheduleQuery;
import de.meltera.video.common.DateSelector;
import de.meltera.video.common.DebugHelper;
import de.meltera.video.view.ContentViewBuilder;

public class WochenEPGFragment extends BaseFragment {

    private ContentViewBuilder epgView;
    private DateSelector epgState = null;
    private PageBlock epgItem = null;
    /**
     * Set in onAttach; the cast means the host must be a WochenEPGActivity or attaching fails with
     * a ClassCastException.
     */
    private WochenEPGActivity activity = null;
    /**
     * The block's name, passed as the third value of every ScheduleQuery built here.
     */
    private String epgDate;

    public static WochenEPGFragment newInstance(PageBlock item) {
        WochenEPGFragment fragment = new WochenEPGFragment();
        Bundle args = new Bundle();
        // Stored under "myView" so onCreate can read the block back, including when the system
        // recreates the fragment.
        args.putSerializable("myView", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Fragments built through newInstance always have arguments, so epgState is set for
            // them; without arguments it stays null and onCreateView would fail.
            epgState = activity.getEpgSelection();
            epgItem = (PageBlock) getArguments().getSerializable("myView");
            if (epgItem != null) {
                epgDate = epgItem.getName();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEpgView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_wochen_epg, container, false);
        final Spinner datumSpinner = (Spinner) view.findViewById(R.id.spinnerDatum);
        final Spinner periodSpinner = (Spinner) view.findViewById(R.id.spinnerZeitraum);

        // Both spinners list labels, and the listeners map the selected label back to a key
        // through epgState.
        final ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(container.getContext(), android.R.layout.simple_spinner_item, epgState.getDayLabels());
        final ArrayAdapter<String> periodAdapter = new ArrayAdapter<>(container.getContext(), android.R.layout.simple_spinner_item, epgState.getPeriodLabels());

        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        datumSpinner.setAdapter(dayAdapter);
        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(periodAdapter);

        final int dayIndex = epgState.dayIndex(epgState.getSelectedDate());
        final int periodIndex = epgState.periodIndex(epgState.getDayPeriod());

        // Each tag holds the index that was selected when the view was built; the listeners
        // request data only when the chosen position differs from it, so the selection event fired
        // on first layout sends no request.
        datumSpinner.setTag(dayIndex);
        periodSpinner.setTag(periodIndex);
        // Passing false sets the initial entry without animation.
        datumSpinner.setSelection(dayIndex, false);
        periodSpinner.setSelection(periodIndex, false);

        datumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selection is updated on every event, even when no request follows.
                final String newDate = epgState.dayKeyForLabel(datumSpinner.getSelectedItem().toString());
                epgState.setSelectedDate(newDate);
                if ((datumSpinner.getTag() != null)) {
                    // Example: with a tag of 2, choosing entry 4 sends a request; choosing entry 2
                    // afterwards sends none, because the tag is never updated.
                    if (((Integer) datumSpinner.getTag() != position)) {
                        // The argument order is period, day, then block name; the same order is
                        // used in the period listener.
                        final ScheduleQuery params = new ScheduleQuery(epgState.getDayPeriod(), epgState.getSelectedDate(), epgDate);
                        activity.requestEpg(params);
                        if (DebugHelper.isDebugEnabled())
                            Log.d("requestEPGPage", "requestEPGPage by spinner_tag changed");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This mirrors the day listener, but the key is written to the period part of the
                // selection.
                final String newDayPeriod = epgState.periodKeyForLabel(periodSpinner.getSelectedItem().toString());
                epgState.setDayPeriod(newDayPeriod);
                if ((periodSpinner.getTag()) != null) {
                    if (((Integer) periodSpinner.getTag() != position)) {
                        final ScheduleQuery params = new ScheduleQuery(epgState.getDayPeriod(), epgState.getSelectedDate(), epgDate);

                        activity.requestEpg(params);
                        if (DebugHelper.isDebugEnabled())
                            Log.d("requestEPGPage", "requestEPGPage by spinner_tageszeit changed");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is stored before super.onAttach, so it is available to onCreate.
        this.activity = (WochenEPGActivity) activity;
        super.onAttach(activity);
    }

    private void initEpgView() {
        // The fragment's view exists at this point because onActivityCreated runs after
        // onCreateView.
        final LayoutInflater inflater = (LayoutInflater) this.getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = this.getView();
        ViewGroup viewGroup = (ViewGroup) contentView.getParent();
        // No response is given because the builder is used here only to render the block's
        // programme list.
        this.epgView = new ContentViewBuilder(this.getActivity(), this, null, inflater, null, viewGroup, contentView);

        // Without a block nothing is rendered, and only the spinners remain.
        if (this.epgItem != null) {
            this.epgView.renderEpgList(this.epgItem);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
