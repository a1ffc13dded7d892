/* Stand-in for HoloEverywhere's Application (see org.holoeverywhere.HoloEverywhere). */
package org.holoeverywhere.app;

public class Application extends android.app.Application {
}
