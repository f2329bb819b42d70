/*
 * Binds a WeatherResults item to the weather card and shows only the first entry of its report
 * list. The views are looked up in property initializers, and init registers the item view for
 * clicks. With no report, the text views are hidden and the icon cleared.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.WeatherResults
import com.elnevik.ca.interfaces.Listable
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

class WeatherVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) :
    BaseViewHolder(view, onItemClickCallback) {

    private var txtWeatherStatus: TextView = view.findViewById(R.id.txt_weather_status)
    private var imgWeatherStatus: ImageView = view.findViewById(R.id.img_weather_status)
    private var txtTempreture: TextView = view.findViewById(R.id.txt_weather_temperature)
    private var txtCity: TextView = view.findViewById(R.id.txt_weather_city)
    private var txtWindSpeed: TextView = view.findViewById(R.id.txt_weather_wind_speed)
    private var progress: SmoothProgressBar = view.findViewById(R.id.weather_progress)

    init {
        attachClickListener(view)
    }

    /**
     * The cast means only WeatherResults may be passed here.
     */
    override fun draw(listable: Listable) {
        super.draw(listable)
        val weatherResult = listable as WeatherResults

        // Only the first report is shown, so the report list must hold at least one entry
        // or the index throws.
        if (!weatherResult.weatherReport.isNullOrEmpty()) {
            txtCity.visibility = View.VISIBLE
            txtTempreture.visibility = View.VISIBLE
            txtWeatherStatus.visibility = View.VISIBLE
            txtCity.text = weatherResult.address

            txtWeatherStatus.text = weatherResult.weatherReport[0].statusAr
            // toInt truncates toward zero and the degree sign goes before the number, so 23.7 is
            // shown as "°23".
            txtTempreture
                .text = "\u00B0" + weatherResult.weatherReport[0].temperature.toInt()
            // Loads the first report's status icon with the active activity's application context;
            // a null active activity throws.
            Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!)
                .load(weatherResult.weatherReport[0].statusIconArColor)
                .into(imgWeatherStatus)
            // The wind speed value is appended to the label as it stands, after two spaces.
            txtWindSpeed.text = getString(R.string.wind_speed_text) + "  " +
                    weatherResult.weatherReport[0].windSpeed
        } else {
            // The wind text is emptied rather than hidden, and resource 0 clears the icon, so
            // values from an earlier bind are not left on screen.
            txtCity.visibility = View.GONE
            txtTempreture.visibility = View.GONE
            txtWeatherStatus.visibility = View.GONE
            txtWindSpeed.text = ""
            imgWeatherStatus.setImageResource(0)
        }
    }
}
