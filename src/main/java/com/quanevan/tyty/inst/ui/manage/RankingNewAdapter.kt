/*
 * Binds one ranking row per user in a BaseQuickAdapter list. For each item, convert first works
 * out a score from the field that matches the adapter's rank type: the flower, star or thumb
 * count, or a task completion percentage. It then uses that score and the item's index to pick the
 * row style: a plain style when the score is 0 or less, a medal for places 1 to 3, and a printed
 * rank number otherwise. Last, it loads the avatar, sets the display name, and fills the number
 * and icon for the same rank type.
 */
package com.quanevan.tyty.inst.ui.manage

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.social.model.SUserStats
import com.quanevan.service.social.model.eRankType
import com.quanevan.tyty.common.app.AppBootstrap
import app.helper.NickNameDisplay
import resource.SkinUtils
import com.quanevan.tyty.inst.R

/**
 * rankType is fixed for the adapter's life and read for every row, so a list of a different kind
 * needs a new adapter.
 */
class RankingNewAdapter(rankType: eRankType, data: List<SUserStats>) : BaseQuickAdapter<SUserStats, BaseViewHolder>(R.layout.item_ranking_new, data) {

    private val rankType: eRankType

    init {
        this.rankType = rankType
    }

    override fun convert(holder: BaseViewHolder?, item: SUserStats?) {
        val type: eRankType? = rankType

        // count only chooses the style below, and the number shown is set later from the item
        // itself. It stays 0 when the rank type matches none of the four cases.
        var count: Int = 0
        if (type == eRankType.flower) count = item!!.flower
        if (type == eRankType.star) count = item!!.star
        if (type == eRankType.thumb) count = item!!.thumb
        // The task score is a truncated percentage: done 3 of total 8 gives 3 / 8 * 100 = 37.5, so
        // 37. A missing task, or a total of 0 or less, leaves count at 0, which picks the plain
        // style.
        if (type == eRankType.task) {
            if (item?.task != null && item.task.total.toInt() > 0) {
                count = (item.task.done.toFloat() / item.task.total.toFloat() * 100).toInt()
            }
        }

        // 背景、排名
        if (count <= 0) {
            //如果得分为0，就是默认样式
            SkinUtils.setViewBackground(holder!!.getView(R.id.all_parent),R.drawable.bg_ranking_default)
            // A score of 0 or less gets the plain style whatever the index, so a user at index 1
            // with no flowers shows no medal, and tv_ranking2 is shown in place of both rank
            // views.
            holder.getView<ImageView>(R.id.iv_ranking).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_ranking).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_ranking2).visibility = View.VISIBLE
            holder.getView<View>(R.id.view_lin).visibility = View.VISIBLE
        } else {
            //如果分数大于0，就根据排名展示样式
            when (item!!.index) {
                // 第一名
                1 -> {
                    // Every branch sets the visibility of all four rank views, because a recycled
                    // holder keeps whatever the previous row left behind.
                    holder!!.getView<View>(R.id.view_lin).visibility = View.GONE
                    SkinUtils.setViewBackground(holder.getView(R.id.all_parent),R.drawable.bg_ranking_1)
                    SkinUtils.setImageResource(holder.getView(R.id.iv_ranking),R.drawable.ls_icon_rank_top_1)
                    holder.getView<ImageView>(R.id.iv_ranking).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.tv_ranking).visibility = View.GONE
                    holder.getView<TextView>(R.id.tv_ranking2).visibility = View.GONE
                }
                // 第二名
                2 -> {
                    holder!!.getView<View>(R.id.view_lin).visibility = View.GONE
                    SkinUtils.setViewBackground(holder.getView(R.id.all_parent),R.drawable.bg_ranking_2)
                    SkinUtils.setImageResource(holder.getView(R.id.iv_ranking),R.drawable.ls_icon_rank_top_2)
                    holder.getView<ImageView>(R.id.iv_ranking).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.tv_ranking).visibility = View.GONE
                    holder.getView<TextView>(R.id.tv_ranking2).visibility = View.GONE
                }
                // 第三名
                3 -> {
                    holder!!.getView<View>(R.id.view_lin).visibility = View.GONE
                    SkinUtils.setViewBackground(holder.getView(R.id.all_parent),R.drawable.bg_ranking_3)
                    SkinUtils.setImageResource(holder.getView(R.id.iv_ranking),R.drawable.ls_icon_rank_top_3)
                    holder.getView<ImageView>(R.id.iv_ranking).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.tv_ranking).visibility = View.GONE
                    holder.getView<TextView>(R.id.tv_ranking2).visibility = View.GONE
                }
                // 其他名次
                else -> {
                    // Places after 3, and any index below 1, print the index as text in
                    // tv_ranking.
                    holder!!.getView<View>(R.id.view_lin).visibility = View.VISIBLE
                    SkinUtils.setViewBackground(holder.getView(R.id.all_parent),R.drawable.bg_ranking_default)
                    holder.getView<ImageView>(R.id.iv_ranking).visibility = View.GONE
                    holder.getView<TextView>(R.id.tv_ranking).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.tv_ranking).text = item?.index.toString()


                    holder.getView<TextView>(R.id.tv_ranking2).visibility = View.GONE
                }
            }
        }

        // Avatar, name and number are filled from the item again rather than from count. The icon
        // is shown with a matching picture for flower, star and thumb, and hidden for tasks.
        if (null != item) {
            // 头像
            AppBootstrap.contentObserver.loadImage(item.user.photourl, holder.getView<ImageView>(R.id.iv_head_portrait))

            // 用户名
            holder.getView<TextView>(R.id.tv_user_name).text = NickNameDisplay.userDisplayName(item.user)

            // 数量
            if (type == eRankType.flower) {
                holder.getView<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_number).text = item.flower.toString()
                SkinUtils.setImageResource(holder.getView(R.id.iv_icon),R.drawable.ls_poster_flower)
            }
            if (type == eRankType.star) {
                holder.getView<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_number).text = item.star.toString()
                SkinUtils.setImageResource(holder.getView(R.id.iv_icon),R.drawable.ls_poster_star)
            }
            if (type == eRankType.thumb) {
                holder.getView<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_number).text = item.thumb.toString()
                SkinUtils.setImageResource(holder.getView(R.id.iv_icon),R.drawable.ls_poster_medal)
            }
            if (type == eRankType.task) {
                if (item.task != null) {
                    // A total of exactly 0 shows 0% and so never divides by zero. A missing task
                    // shows an empty number. Percentages truncate as above, so 2 of 3 shows 66%.
                    if (item.task.total.toInt() != 0) {
                        val pro = (item.task.done.toFloat() / item.task.total.toFloat() * 100).toInt()
                        holder.getView<TextView>(R.id.tv_number).text = pro.toString() + "%"
                    } else {
                        holder.getView<TextView>(R.id.tv_number).text = "0%"
                    }
                } else {
                    holder.getView<TextView>(R.id.tv_number).text = ""
                }
                holder.getView<ImageView>(R.id.iv_icon).visibility = View.GONE
            }
        }
    }
}
