/*
 * Builds the search form for a wanted item: keyword, excluded words, price range, place, date
 * range and services. Each pickable entry opens a dialog through its click listener class. The
 * dialog calls back through one of the four interfaces this fragment implements, which stores the
 * value in a field and writes a label on the entry. buildWanted gathers fields and labels into a
 * Wanted, which also serves as the saved state that restoreWanted reads back. The fragment's tag
 * picks the mode: fragmentSearch shows the search button and an options menu, and
 * fragmentSubscriptionsEdit shows the save button.
 */
package com.dramevik.dealhunter.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dramevik.dealhunter.DealHunterApp;
import com.dramevik.dealhunter.DecimalSeparator;
import com.dramevik.dealhunter.R;
import com.dramevik.dealhunter.database.HunterDao;
import com.dramevik.dealhunter.model.Location;
import com.dramevik.dealhunter.model.State;
import com.dramevik.dealhunter.model.Wanted;
import com.dramevik.dealhunter.service.DealHunterService;
import com.dramevik.dealhunter.utils.PickableEntry;

import java.text.DecimalFormat;
import java.util.GregorianCalendar;

/**
 * Dialogs call back through these interfaces once their listener field points at this fragment.
 * onCreateView points it again for dialogs that survived a recreation.
 */
public class FragmentFilterViewBase extends Fragment implements 
		DatePickerDialog.OnDateSetListener, LocalizationSelectListener, PriceListener, ServiceListener{
	EditText nameEdit;
	EditText excludedWordsEdit;
	PickableEntry priceEntry;
	PickableEntry localizationEntry;
	PickableEntry dateFromEntry;
	PickableEntry dateToEntry;
	private PickableEntry servicesEntry;
	private Button searchButton;

	private Button saveButton;

	SearchListener searchListener;
	DialogFragmentLocalization localizationDialog;
	/**
	 * Ids of the chosen place, where -1 means none at that level. onCreate replaces countryId with
	 * the saved preference.
	 */
	private long countryId = -1;
	private long stateId = -1;
	private long cityId = -1;
	MenuItem.OnMenuItemClickListener menuItemListener;
	ResetListener saveListener;

	HunterDao repository;
	/**
	 * Holds the Wanted from the last buildWanted, so restoreWanted can refill a rebuilt view when
	 * there is neither saved state nor arguments.
	 */
	private Bundle pendingArgs;

	/**
	 * A price bound of 0 or less means unset.
	 */
	double priceFromValue = -1;
	double priceToValue = -1;
	/**
	 * Bits 0 to 2 each select one service, so 7 selects all three.
	 */
	long servicesMask = 7;
	long wantedId = -1;
	public FragmentFilterViewBase(){

		menuItemListener = new SaveMenuItemListener(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DealHunterApp testApplication = (DealHunterApp)getActivity().getApplication();
		repository = testApplication.getRepository();
		SharedPreferences preferences = testApplication.getPreferences();
		// The preference is read as an int and falls back to country 1 when unset.
		countryId = preferences.getInt("pref_country", 1);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View rootView = inflater.inflate(
				R.layout.fragment_filter_view_base,
				container, false); 
		// Reset before restoreWanted, so a form with nothing to restore saves as a new Wanted.
		wantedId = -1;
		localizationEntry = ((PickableEntry) rootView.findViewById(
				R.id.pickableEntryLocalization));
		priceEntry = ((PickableEntry) rootView.findViewById(
				R.id.pickableEntryPrice));
		dateFromEntry = ((PickableEntry) rootView.findViewById(
				R.id.pickableEntryDateFrom));
		dateToEntry = ((PickableEntry) rootView.findViewById(
				R.id.pickableEntryDateTo));
		servicesEntry = ((PickableEntry) rootView.findViewById(
				R.id.pickableEntryServices));
		nameEdit = ((EditText)rootView.findViewById(
				R.id.editTextName));
		excludedWordsEdit = ((EditText)rootView.findViewById(
				R.id.editTextExcludedWords));
		searchButton = ((Button)rootView.findViewById(
				R.id.buttonSearch));

		saveButton = ((Button)rootView.findViewById(
				R.id.buttonSave));		
		
		priceEntry.setTextCategory(getResources().getString(R.string.price));
		localizationEntry.setTextCategory(getResources().getString(R.string.localization));
		
		priceEntry.setOnClearButtonListener(
				new FilterResetHandler(this));
		priceEntry.setImageIconResource(R.drawable.ic_dollar);
		priceEntry.setOnClickListener(new PriceButtonClickListener(this));
		
		// The user can't clear this entry; it starts with the name of the country under countryId,
		// which must exist in the repository.
		localizationEntry.setClearable(false);
		String countryName = repository.getCountryById(countryId).getName();
		localizationEntry.setTextViewBottomText(countryName);
		localizationEntry.setOnClickListener(new LocalizationButtonClickListener(this));
		
		dateFromEntry.setImageIconResource(R.drawable.ic_calendar);
		dateFromEntry.setOnClickListener(new DateFromButtonClickListener(this));
		dateFromEntry.setTextCategory(getResources().getString(R.string.date_from));
		
		dateToEntry.setImageIconResource(R.drawable.ic_calendar);
		dateToEntry.setOnClickListener(new DateToButtonClickListener(this));
		dateToEntry.setTextCategory(getResources().getString(R.string.date_to));
		
		servicesEntry.setTextCategory(getResources().getString(R.string.services));
		servicesEntry.setClearable(false);
		servicesEntry.setImageIconResource(R.drawable.ic_services);
		updateServicesLabel(servicesMask);
		servicesEntry.setOnClickListener(new ServiceButtonClickListener(this));
		
		// getTag() is null for a fragment added without a tag, and equals would then throw. Any
		// tag other than these two shows neither button.
		if (getTag().equals("fragmentSearch")){
			setHasOptionsMenu(true);
			searchButton.setVisibility(View.VISIBLE);
			searchButton.setOnClickListener(new SearchButtonClickListener(this));
		}
		else if (getTag().equals("fragmentSubscriptionsEdit")){
			saveButton.setVisibility(View.VISIBLE);
			saveButton.setOnClickListener(new SaveButtonClickListener(this));

		}

		// Reattach listeners to dialogs that survived a recreation
		DialogFragmentServicePicker f = (DialogFragmentServicePicker) 
				getFragmentManager().findFragmentByTag("DialogFragmentServicePicker");
		if (f != null){
			f.setServicesListener(this);
		}
		DialogFragmentDatePicker f1 = (DialogFragmentDatePicker) 
				getFragmentManager().findFragmentByTag("dialogFragmentDatePickerTo");
		if (f1 != null){
			f1.setDateSetListener(this);
		}
		DialogFragmentDatePicker f2 = (DialogFragmentDatePicker) 
				getFragmentManager().findFragmentByTag("dialogFragmentDatePickerFrom");
		if (f2 != null){
			f2.setDateSetListener(this);
		}

		DialogFragmentPrice f3 = (DialogFragmentPrice) 
				getFragmentManager().findFragmentByTag(DialogFragmentPrice.TAG);
		if (f3 != null){
			f3.setPriceListener(this);
		}
		DialogFragmentLocalization f4 = (DialogFragmentLocalization) 
				getFragmentManager().findFragmentByTag("dialogLocalization");
		if (f4 != null){
			f4.setLocalizationListener(this);
		}
		// Runs last because it writes into the views found above.
		restoreWanted(savedInstanceState);
		return rootView;
	}	
    @Override
    public void onAttach(Activity activity) {
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        super.onAttach(activity);
        // Each cast fails with a ClassCastException naming the activity if the activity lacks that
        // interface.
        try {
        	searchListener = (SearchListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SearchListener");
        }
        try {
        	saveListener = (ResetListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ResetListener");
        }
    }
	/**
	 * Looks for a source in this order: saved state, then fragment arguments, then the bundle
	 * cached by the last buildWanted, and fills each form field from its Wanted field.
	 * This mapping must stay in step with buildWanted.
	 */
	private void restoreWanted(Bundle savedInstanceState){
		Bundle arguments = savedInstanceState;
		if (arguments == null){
			arguments = getArguments();
		}
		if (arguments == null){
			arguments = pendingArgs;
		}
		if (arguments != null){
			Wanted wanted = (Wanted) arguments.getParcelable("parcelableWanted");
			if (wanted != null){
				// The keyword is shown uppercased, so a later buildWanted stores it in that form.
				nameEdit.setText(wanted.getKeyword().toUpperCase());
				excludedWordsEdit.setText(wanted.getExcludedWords());
				dateFromEntry.setTextViewBottomText(wanted.getDateFrom());
				dateToEntry.setTextViewBottomText(wanted.getDateTo());
				localizationEntry.setTextViewBottomText(wanted.getLocalizationName());
				// onPriceRangeSet writes both the price label and the price fields.
				// updateServicesLabel writes only the label, so servicesMask is copied below.
				onPriceRangeSet(wanted.getMinPrice(), wanted.getMaxPrice());
				updateServicesLabel(wanted.getServices());

				wantedId = wanted.getId();
				cityId = wanted.getCityId();
				stateId = wanted.getStateId();
				countryId = wanted.getCountryId();
				priceToValue = wanted.getMaxPrice();
				priceFromValue = wanted.getMinPrice();
				servicesMask = wanted.getServices();
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null edit field means the view was never created, and buildWanted reads from the
		// views.
		if (excludedWordsEdit != null){
			outState.putParcelable("parcelableWanted", buildWanted());
		}
	}
	/**
	 * Dates and place come from the entry labels as shown. Each call also replaces pendingArgs,
	 * which changes what restoreWanted falls back on.
	 */
	final Wanted buildWanted(){
		Wanted wanted = new Wanted();			
		wanted.setDistance((long)5);
		wanted.setDateFrom(dateFromEntry.getTextViewBottomText());
		wanted.setDateTo(dateToEntry.getTextViewBottomText());
		wanted.setCountryId(countryId);
		wanted.setStateId(stateId);
		wanted.setCityId(cityId);
		wanted.setLocalizationName(localizationEntry.getTextViewBottomText());
		wanted.setKeyword(nameEdit.getText().toString());
		wanted.setExcludedWords(excludedWordsEdit.getText().toString());
		// A bound of 0 or less is stored as -1.
		wanted.setMinPrice(priceFromValue>0 ? priceFromValue : -1);
		wanted.setMaxPrice(priceToValue>0 ? priceToValue : -1);
		wanted.setServices(servicesMask);
		wanted.setId(wantedId);
		
		pendingArgs = new Bundle();
		pendingArgs.putParcelable("parcelableWanted", wanted);
		return wanted;
	}

	@Override
	public void onPriceRangeSet(double priceFrom, double priceTo) {
		priceFromValue = priceFrom;
		priceToValue = priceTo;
		// The pattern always gives two decimals, and then a separator followed by 00 is cut: 150
		// becomes 150.00 and then 150, while 19.5 stays 19.50. The cut only happens when
		// DecimalSeparator.decimalSeparator matches the separator DecimalFormat uses.
		DecimalFormat df = new DecimalFormat("#######.00");
		String substrFrom = df.format(priceFrom).replace("" + DecimalSeparator.decimalSeparator + "00", "");
		String substrTo = df.format(priceTo).replace("" + DecimalSeparator.decimalSeparator + "00", "");
		
		// Each half appears only for a bound above 0. With both bounds unset the label is empty,
		// and validateAndSearch then opens the price picker.
		String priceString =
				"" +
				(priceFromValue>0 ? getResources().getString(R.string.price_from) + " " + substrFrom + " " + getResources().getString(R.string.currency) : "") + 
				(priceToValue>0 ? " " + getResources().getString(R.string.price_to) + " " + substrTo + " " + getResources().getString(R.string.currency) : "") ;
		priceEntry.setTextViewBottomText(priceString);
	}

	/**
	 * State and location indexes are 1-based positions in the repository lists, and 0 means
	 * none. countryIndex is used directly as the country id. If countryIndex is 0 or less, the
	 * label stays empty, which validateAndSearch treats as missing.
	 */
	@Override
	public void onLocalizationSelected(int countryIndex, int stateIndex,
			int locationIndex) {
		State cat=null;
		Location loc=null;
		String placeString = "";
		
		if (countryIndex>0){
			placeString = repository.getCountryById(countryIndex).getName();

			if (stateIndex>0){
				// The indexes are 1-based. For example, country 2, state 3 and location 0 show the
				// third state's name and leave cityId at -1.
				cat = (State) repository.getStatesByCountryId(countryIndex).get(stateIndex-1);
				placeString = cat.getName();
				if (locationIndex>0){
					loc = (Location) repository.getCitiesByStateId(cat.getId()).get(locationIndex-1);
					placeString = loc.getName();
				} 
			}
		}
		countryId = countryIndex;
		stateId = cat != null ? cat.getId() : -1;
		cityId = loc != null ? loc.getId() : -1;
		localizationEntry.setTextViewBottomText(placeString);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_seach, menu);
		// Every item is forced into the action bar and shares the save listener built in the
		// constructor.
		for(int i=0; menu.size()>i; i++){
			MenuItem item = menu.getItem(i);
			MenuItemCompat.setShowAsAction(item,MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setOnMenuItemClickListener(menuItemListener);
		}
	}
	/**
	 * Checks the keyword, the place label and the price label, in that order. The first empty one
	 * gets focus or has its picker opened, and false is returned. Only when all three are set is
	 * the Wanted inserted, the service started and true returned. Dates, excluded words and
	 * services are not checked.
	 */
	final boolean validateAndSearch(){
		boolean noAbort = false;

		if(nameEdit.getText().toString().equals("")){
			nameEdit.requestFocus();
		}
		else if(localizationEntry.getTextViewBottomText().equals("")){
			localizationEntry.performClick();
		}
		else if(priceEntry.getTextViewBottomText().equals("")){
			priceEntry.performClick();
		}
		else{

			repository.insert(buildWanted());
			Context appContext = getActivity().getApplicationContext();
			Intent i = new Intent(appContext, DealHunterService.class);
			appContext.startService(i);
			noAbort = true;
		}

		return noAbort;

	}

	@Override
	public void onServicesSelected(long mask) {
		servicesMask = mask;
		updateServicesLabel(servicesMask);
	}
	// The mask holds one bit per service, highest bit first in the label
	private void updateServicesLabel(long mask){
		String[] servicesNames = getResources().getStringArray(R.array.services_list);
		boolean firstFlag = true;
		String servicesString = "";
		// i runs 2, 1, 0 and stops at -1, where 2^-1 casts to 0. A mask of 6 joins names 2 and 1
		// with a comma. Any mask outside 0 to 7, including -1, gives an empty label.
		int i = 2;
		while((int)Math.pow(2, i) > 0){
			if (mask/(int)Math.pow(2, i) == 1){
				servicesString += (firstFlag ? "" : ", ") + servicesNames[i];
				mask -= (int)Math.pow(2, i);
				firstFlag = false;
			}
			i--;
		}
		servicesEntry.setTextViewBottomText(servicesString);
	}
	/**
	 * A picker with no tag changes nothing.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is 0-based, as GregorianCalendar expects.
		GregorianCalendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		// DialogFragmentDatePicker tags its picker with its own fragment tag. The stored
		// yyyy-MM-dd format is the one its setDate parses.
		String tag = (String) view.getTag();
		if (tag!=null && tag.equals("dialogFragmentDatePickerTo"))
			dateToEntry.setTextViewBottomText(DateFormat.format("yyyy-MM-dd", cal).toString());
		else if(tag!=null && tag.equals("dialogFragmentDatePickerFrom"))
			dateFromEntry.setTextViewBottomText(DateFormat.format("yyyy-MM-dd", cal).toString());
	}
}
