package com.elnevik.ca.data.models

/**
 * Body of the IP lookup (ApiHelper.getCountryAPI). Its caller reads none of its fields.
 */
class CountryResponse
