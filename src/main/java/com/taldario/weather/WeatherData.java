/*
 * Abstract forecast model that provider results extend. Abstract getters expose current
 * conditions, wind, atmosphere, astronomy and hourly and daily forecasts, and the inner abstract
 * classes define each part. Each instance also carries Settings2 display settings, falling back to
 * one shared default.
 */
package com.taldario.weather;

import java.util.Date;
import java.util.List;

public abstract class WeatherData {
    public static final class Settings2 {
        public int mode;
        public int unitA;
        public int unitB;

        public Settings2() {
            mode = 1;
            unitA = 0;
            unitB = 0;
        }
    }

    /**
     * Shared by every instance that never had settings set, so changing its fields affects all of
     * them. getProvider also returns it after setProvider(null).
     */
    private final static Settings2 defaultSettings = new Settings2();

    protected Settings2 provider = defaultSettings;

    public final void setProvider(Settings2 s) {
        provider = s;
    }

    public final Settings2 getProvider() {
        return provider != null ? provider : defaultSettings;
    }

    public abstract int getShowSource();

    public abstract String getSourceName();

    public abstract Current getCurrent();

    public abstract Wind getWind();

    public abstract Atmosphere getAtmosphere();

    public abstract Astronomy getAstronomy();

    public abstract List<Hourly> getHourlyForecasts();

    public abstract List<Daily> getDailyForecasts();

    public abstract long getTimeOffset();

    public abstract boolean save(City city);

    /** Page of this forecast at its source, or null. */
    public abstract String getLink();

    /** Attaches the city the forecast is for, and saves the forecast for it. */
    public abstract void setCity(City city);

    /**
     * The inner classes are non-static, so implementations are created from, and bound to, an
     * enclosing WeatherData instance.
     */
    public abstract class Current {

        public abstract String getDescription();

        public abstract int getIconCode();

        public abstract int getTemperature();

        public abstract long getTimestamp();
    }

    public abstract class Wind {
        public abstract double getSpeed();

        public abstract int getDirection();

    }

    public abstract class Atmosphere {
        public abstract int getHumidity();

        public abstract double getPressure();

        public abstract double getVisibility();

    }

    public abstract class Astronomy {

        public abstract Date getSunrise();

        public abstract Date getSunset();

    }

    public abstract class Hourly {

    }

    public abstract class Daily {
        public abstract long getDate();

        public abstract int getIconCode();

        public abstract int getMaxTemp();

        public abstract int getMinTemp();

        public abstract long getTimestamp();
    }

    public abstract class Summary {

    }
}
