/*
 * Stand-in for the AMap search SDK (com.amap.api.services), a POI search server not available
 * here. PoiSearch answers from a small POI data file (stubs/amap/pois.txt, or the file named by
 * the system property "amap.poi.file"): the POIs of the asked types within the bound, nearest
 * first, one page at a time.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * searchPOIAsyn reads the POI file, keeps the POIs whose type matches one of the query's types
 * ('|'-separated; "050000" matches the whole 05 category, "050100" the 0501 subcategory) and whose
 * name contains the keyword, within the bound's radius, sorts them by distance and answers the
 * query's page (pages count from 1) to the listener on the main thread with code 1000. An
 * unreadable POI file answers code 1900 and no result.
 */
public class PoiSearch
{
	private static final String TAG = "PoiSearchStandIn";
	public static final int CODE_SUCCESS = 1000;
	public static final int CODE_UNKNOWN_ERROR = 1900;
	private static final double EARTH_RADIUS_METERS = 6378137.0;

	public interface OnPoiSearchListener
	{
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query
	{
		private final String query;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 1;
		private boolean distanceSort = true;

		public Query(String query, String category, String city)
		{
			this.query = query == null ? "" : query;
			this.category = category == null ? "" : category;
			this.city = city == null ? "" : city;
		}

		public void setPageSize(int size)
		{
			pageSize = size;
		}

		public void setPageNum(int num)
		{
			pageNum = num;
		}

		public void setDistanceSort(boolean sort)
		{
			distanceSort = sort;
		}

		@Override
		public boolean equals(Object o)
		{
			if (!(o instanceof Query))
			{
				return false;
			}
			Query other = (Query) o;
			return query.equals(other.query) && category.equals(other.category) && city.equals(other.city)
					&& pageSize == other.pageSize && pageNum == other.pageNum && distanceSort == other.distanceSort;
		}

		@Override
		public int hashCode()
		{
			return ((query.hashCode() * 31 + category.hashCode()) * 31 + city.hashCode()) * 31 + pageNum;
		}
	}

	public static class SearchBound
	{
		final LatLonPoint center;
		final int radiusInMeters;
		final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort)
		{
			this.center = center;
			this.radiusInMeters = radiusInMeters;
			this.distanceSort = isDistanceSort;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context is ignored in this stub, whereas the AMap SDK uses it to reach its search
	 * server.
	 */
	public PoiSearch(Context context, Query query)
	{
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener)
	{
		this.listener = listener;
	}

	public void setBound(SearchBound bound)
	{
		this.bound = bound;
	}

	/**
	 * This stub reads and filters the POI file on the calling thread and posts only the answer to
	 * the main thread, whereas the AMap SDK runs the search off the calling thread.
	 */
	public void searchPOIAsyn()
	{
		PoiResult result = null;
		int code = CODE_SUCCESS;
		try
		{
			result = new PoiResult(query, search());
		} catch (IOException e)
		{
			Log.e(TAG, "cannot read POI file: " + e.getMessage());
			code = CODE_UNKNOWN_ERROR;
		}
		final PoiResult answer = result;
		final int answerCode = code;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
				{
					listener.onPoiSearched(answer, answerCode);
				}
			}
		});
	}

	private ArrayList<PoiItem> search() throws IOException
	{
		final ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		final ArrayList<Double> distances = new ArrayList<Double>();
		String path = System.getProperty("amap.poi.file", "stubs/amap/pois.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
				{
					continue;
				}
				// latitude,longitude,typeCode,name
				String[] fields = line.split(",", 4);
				if (fields.length < 4)
				{
					continue;
				}
				LatLonPoint point = new LatLonPoint(Double.parseDouble(fields[0]), Double.parseDouble(fields[1]));
				String typeCode = fields[2].trim();
				String name = fields[3].trim();
				if (!typeMatches(typeCode) || !name.contains(query.query))
				{
					continue;
				}
				double distance = bound == null ? 0 : distance(bound.center, point);
				if (bound != null && distance > bound.radiusInMeters)
				{
					continue;
				}
				found.add(new PoiItem(point, name, typeCode));
				distances.add(distance);
			}
		} finally
		{
			reader.close();
		}
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < found.size(); i++)
		{
			order.add(i);
		}
		if (query.distanceSort || (bound != null && bound.distanceSort))
		{
			Collections.sort(order, new Comparator<Integer>()
			{
				@Override
				public int compare(Integer a, Integer b)
				{
					return Double.compare(distances.get(a), distances.get(b));
				}
			});
		}
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		int first = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
		for (int i = first; i < order.size() && i < first + query.pageSize; i++)
		{
			page.add(found.get(order.get(i)));
		}
		return page;
	}

	private boolean typeMatches(String typeCode)
	{
		if (query.category.isEmpty())
		{
			return true;
		}
		for (String type : query.category.split("\\|"))
		{
			type = type.trim();
			if (type.isEmpty())
			{
				continue;
			}
			String prefix = type;
			if (type.length() == 6 && type.endsWith("0000"))
			{
				prefix = type.substring(0, 2);
			}
			else if (type.length() == 6 && type.endsWith("00"))
			{
				prefix = type.substring(0, 4);
			}
			if (typeCode.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}

	private static double distance(LatLonPoint a, LatLonPoint b)
	{
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}
}
