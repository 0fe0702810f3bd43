package com.galtarex.mauritiusjobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SearchJobs extends Activity{

	private String sArg;
	private EditText search_keyword;
	private EditText search_location;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchjobs);
		search_keyword = findViewById(R.id.keyWordSearchText);
		search_location = findViewById(R.id.locationSearchText);
		
		Button button = findViewById(R.id.search_button);
		button.setTransformationMethod(null);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                String keyWord = search_keyword.getText().toString();
                String location = search_location.getText().toString();
                
                //firstly check whether any argument was actually written on keywords and location
                if(keyWord.equals("") & location.equals(""))
                {
                    Toast.makeText(SearchJobs.this, "You should search either by keyword only or location only or both keyword and location, so you need to fill in", Toast.LENGTH_SHORT).show();
                }
                //if there are arguments on both keywords and location
                else if((!keyWord.matches("")) & (!location.matches("")))
                {
                    //get the arguments and locations
                    sArg = "key_words=" + keyWord + "," + location + ",";
                    RunPostSearch(sArg);
                }
                //if there are arguments on keywords only
                else if( ((!keyWord.matches("")) ) )
                {
                    //get the arguments on keywords
                    sArg = "key_words=" + keyWord + ",";
                    RunPostSearch(sArg);
                }
                //if there are arguments on locations
                else if(((!location.matches("")) ))
                {
                    //get the arguments on locations
                    sArg = "key_words=" + location + ",";
                    RunPostSearch(sArg);
                }
			}
		});
	}

	/**
	 * The built argument is handed to SearchResults as the extra "searchArgs", after spaces have
	 * been replaced.
	 */
	public void RunPostSearch(String sArg)
	{
		String str = StrReplace(sArg);
		Intent intent = new Intent(SearchJobs.this, SearchResults.class);
		Bundle extras = new Bundle();
    	extras.putString("searchArgs", str);
    	intent.putExtras(extras);
		SearchJobs.this.startActivity(intent);

	}

	public String StrReplace(String sArg)
	{
		// Every space, including those inside a single term, becomes '*'. Other characters are
		// left unchanged and are not encoded.
		sArg = sArg.replace(" ", "*");
		return sArg;
	}

}
