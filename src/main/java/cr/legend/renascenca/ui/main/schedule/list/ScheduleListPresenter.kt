/*
 * Loads a paged schedule category and gives the view a flat list of programmes. requestItems
 * starts a category and can first clear what was already loaded. requestItemsNextPage asks for the
 * following offset. Replies arrive as ScheduleCategoryEvent on the main thread. Each page is
 * appended to schedules, and the whole accumulated list is converted again and passed to the view.
 * requestItems must run before requestItemsNextPage, because the next-page call reads the
 * categoryId it stores.
 */
package cr.legend.renascenca.ui.main.schedule.list

import android.content.Context
import android.util.Log

import cr.legend.renascenca.base.RenascencaPagingBasePresenter
import cr.legend.renascenca.dao.RestScheduleDAO
import cr.legend.renascenca.dao.ScheduleDAO
import cr.legend.renascenca.dao.events.ScheduleCategoryEvent
import cr.legend.renascenca.dao.models.ProgrammeModel
import cr.legend.renascenca.dao.models.ScheduleItemModel
import cr.legend.renascenca.dao.models.ScheduleShowModel
import cr.legend.renascenca.utils.DateFormatter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Interval
import org.joda.time.format.ISODateTimeFormat

class ScheduleListPresenter(ctx: Context?, view: ScheduleListContract.View)
    : RenascencaPagingBasePresenter<ScheduleListContract.View>(ctx, view), ScheduleListContract.Presenter {
    companion object {
        private const val TAG = "ScheduleListPresenter"
    }

    private val scheduleDAO: RestScheduleDAO by lazy {
        ScheduleDAO.getInstance(context)
    }

    /**
     * Holds every page received since the last wiping request; the view always gets a conversion
     * of this whole list, not only the latest page.
     */
    private val schedules by lazy {
        mutableListOf<ScheduleItemModel>()
    }
    private var categoryId: String? = null
    private var wipeData: Boolean = false

    /**
     * With true, the loaded pages are dropped before the new request goes out, so the first reply
     * for a new category starts from an empty list.
     */
    private fun setWipeData(wipeData: Boolean) {
        if (wipeData)
            this.schedules.clear()
        this.wipeData = wipeData
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScheduleCategoryEvent) {
        // Replies travel on a shared event bus, so any event not tagged with this presenter's DAO
        // instance is ignored.
        if (!event.isFromDAO(scheduleDAO))
            return

        setRequesting(false)

        if (event.isSuccess) {
            // Paging is stored before the items are checked, so requestItemsNextPage sees the
            // latest offset even after an empty page.
            setPaging(event.paging)
            val items = event.items
            // A null or empty page leaves the loaded schedules as they were; it shows the empty
            // view only when none are loaded.
            if (items.isNullOrEmpty()) {
                if (schedules.isEmpty()) view.showEmptyView() else view.showContent()
                return
            }
            schedules.addAll(items)
            // toList passes the view a copy, so later appends to schedules do not change the list
            // it already holds.
            view.onItemsReceived(this.schedules.toList().convertToListItems())
            view.showContent()
        } else {
            processError(event.error)
        }
    }

    /**
     * Turns each slot into one programme per show, and only the first show of a slot gets the
     * slot's time text and an on-air flag; a slot with three shows yields three items, of which
     * only the first is timed.
     */
    private fun List<ScheduleItemModel>.convertToListItems(): List<ProgrammeModel> {
        val schedules = mutableListOf<ProgrammeModel>()
        forEach { slot: ScheduleItemModel ->
            var first = true
            slot.programs.forEach { show: ScheduleShowModel ->

                val item = show.toListItem()
                if (first) { //checking if programme is currently on air
                    item.time = DateFormatter.getTime(slot.interval)
                    item.isOnAir = checkIsOnAirTimeInterval(show)
                    first = false
                }
                schedules.add(item)
            }
        }

        return schedules
    }

    /**
     * Compares only the clock times of the show with the current Lisbon time: both parsed ISO
     * timestamps are moved onto today's date before the interval is built.
     */
    private fun checkIsOnAirTimeInterval(programme: ScheduleShowModel): Boolean {
        val fmt = ISODateTimeFormat.dateTime()
        val dateTime = DateTime(DateTimeZone.forID("Europe/Lisbon"))

        val startTime = fmt.parseDateTime(programme.startTime).toMutableDateTime().apply {
            year = dateTime.year
            monthOfYear = dateTime.monthOfYear
            dayOfYear = dateTime.dayOfYear
        }

        val endTime = fmt.parseDateTime(programme.endTime).toMutableDateTime().apply {
            year = dateTime.year
            monthOfYear = dateTime.monthOfYear
            dayOfYear = dateTime.dayOfYear
        }

        // Joda's Interval rejects an end before its start. A show from 23:00 to 01:00 has exactly
        // that once both times are moved to the same day, so it is reported as not on air.
        return try {
            val interval = Interval(startTime.millis, endTime.millis)
            interval.containsNow()
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "An error happen while checking on air interval. We will assume this programme isn't on air at all.")
            false
        }
    }

    override fun requestItems(id: String, wipeData: Boolean) {
        setWipeData(wipeData)
        this.categoryId = id
        setRequesting(true)
        view.showLoading()
        scheduleDAO.getCategory(id, dao = scheduleDAO)
    }

    override fun requestItemsNextPage() {
        setRequesting(true)
        if (paging.hasNext())
            // categoryId is set only by requestItems, so this throws if that was never called; the
            // offset comes from the paging stored by the last reply.
            scheduleDAO.getCategory(categoryId!!, paging.nextPageOffset.toInt(), dao = scheduleDAO)
        else
            view.onLastPageReached()
    }
}
