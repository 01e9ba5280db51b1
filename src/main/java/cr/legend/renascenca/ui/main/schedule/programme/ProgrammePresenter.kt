/*
 * Loads one schedule item's details, fetches episodes of one of its podcasts on request, and
 * builds share text for it. Setting programme also sets scheduleItemId, which getDetails needs
 * before it asks the schedule DAO; the detail reply then replaces programme. requestEpisodes
 * stores the matching podcast so the episodes reply can be paired with it. Both replies arrive as
 * bus events on the main thread.
 */
package cr.legend.renascenca.ui.main.schedule.programme

import android.content.Context

import cr.legend.renascenca.base.RenascencaBasePresenter
import cr.legend.renascenca.dao.PodcastsDAO
import cr.legend.renascenca.dao.RestPodcastsDAO
import cr.legend.renascenca.dao.RestScheduleDAO
import cr.legend.renascenca.dao.ScheduleDAO
import cr.legend.renascenca.dao.events.PodcastEpisodesEvent
import cr.legend.renascenca.dao.events.ScheduleDetailEvent
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.dao.models.ProgrammeModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProgrammePresenter(ctx: Context?, view: ProgrammeContract.View) : RenascencaBasePresenter<ProgrammeContract.View>(ctx, view), ProgrammeContract.Presenter {
    companion object {
        const val TAG = "ProgrammePresenter"
    }

    private var scheduleDAO: RestScheduleDAO = ScheduleDAO.getInstance(context)
    private var podcastsDAO: RestPodcastsDAO = PodcastsDAO.getInstance(context)
    private var podcast: PodcastItemModel? = null

    /**
     * Setting this keeps scheduleItemId in step, and clears it to null along with the programme.
     */
    var programme: ProgrammeModel? = null
        set(value) {
            scheduleItemId = value?.id
            field = value
        }
    var scheduleItemId: String? = null

    override fun getDetails() {
        // Without an id nothing is requested and no loading state is shown.
        scheduleItemId?.let { scheduleId ->
            view.showLoading()
            scheduleDAO.getProgramme(scheduleId, scheduleDAO)
        }

    }

    override fun requestEpisodes(podcastId: String) {
        // An id not found among the programme's podcasts sets podcast to null and requests
        // nothing; at most 100 episodes are asked for in one call.
        podcast = findProgrammePodcast(podcastId)
        podcast?.let {
            podcastsDAO.getEpisodes(it.id, limit = 100, dao = podcastsDAO)
        }
    }

    override fun findProgrammePodcast(podcastId: String): PodcastItemModel? =
        programme?.podcasts?.find { podcast -> podcast.id == podcastId }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScheduleDetailEvent) {
        if (!event.isFromDAO(scheduleDAO))
            return

        if (event.isSuccess && event.scheduleItem != null) {
            programme = event.scheduleItem
            // A reply whose programme has no info shows the empty view instead of the details.
            programme?.takeIf { it.hasInfo }?.let {
                view.setScheduleItemDetails(it)
                view.showContent()
            } ?: let {
                view.showEmptyView()
            }
        } else {
            processError(event.error)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PodcastEpisodesEvent) {
        if (!event.isFromDAO(podcastsDAO))
            return

        if (event.isSuccess) {
            event.episodes.let { episodes ->
                if (episodes.isNullOrEmpty()) {
                    // A successful reply with no episodes is reported to the view the same way as
                    // a failed request.
                    view.onPodcastEpisodesError()
                    return
                }
                // Paired with the podcast stored by the latest requestEpisodes; the reply to an
                // earlier call carries another podcast's episodes and is dropped.
                if (episodes.first().podcastId != podcast?.id) return
                view.onPodcastsEpisodesReceived(podcast!!, episodes)
            }
        } else {
            view.onPodcastEpisodesError()
        }
    }

    override fun requestDataToShare() {
        programme?.let {
            // Appends title, description and url in that order, skipping any that is blank, with a
            // newline before each later part; a blank title with description D and url U gives
            // "\nD\nU".
            var contentToShare = StringBuilder()

            it.title?.takeIf { it.isNotBlank() }?.let { contentToShare.append(it) }
            it.description?.takeIf { it.isNotBlank() }?.let { contentToShare.append("\n").append(it) }
            it.url?.takeIf { it.isNotBlank() }?.let { contentToShare.append("\n").append(it) }

            view.onDataToShareReceived(it.title, contentToShare.toString(), it.imageUrl)

        }
    }
}
