/*
 * An empty final subclass that adds nothing to FollowMeService.
 */
package it.jalmenia.atlab.androidappmobile.backgroundservice;

public final class FollowMeService_ extends FollowMeService {
}
