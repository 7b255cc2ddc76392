/*
 * Color picker panel for the picture editor. Nine color swatches act as a single-choice group, and
 * picking one sends its color to the host editor's showInputDialog. Each swatch click first clears
 * all nine checks and then checks itself, so at most one stays checked. The confirm and delete
 * buttons both only ask the host to hide the panel. Every view access goes through view!!, so each
 * handler assumes the fragment view exists when it fires.
 */
package com.landelia.camera.fragment

import android.view.View
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.cytavan.lkage.wuxian.R
import com.cytavan.lkage.wuxian.activity.PiceditActivity
import com.cytavan.lkage.wuxian.base.BaseFragment
import com.cytavan.lkage.wuxian.view.Colorcheckview

class SelectcolorFragment : BaseFragment() {
    // The screen it is attached to, so a fragment the system rebuilds serves the new screen.
    private val imageditactivity get() = requireActivity() as PiceditActivity

    override fun getLayoutId(): Int {
        return com.tp.dzxc.tpbj.R.layout.fragment_selectcolor
    }

    /**
     * super runs first so the base setup is done before any listener is attached. Because every
     * lookup uses view!!, this must run after the fragment's view is created.
     */
    override fun initKotlinWidget() {
        super.initKotlinWidget()

        // Swatch 1 handler: uncheck all, check this swatch, then pass this same view's getcolor().
        // The other eight handlers repeat this pattern, each with its own id.
        view!!.findViewById<Colorcheckview>(R.id.cvcolor1).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clearing before checking is what keeps the selection single. Checking first and
                // calling uncheckAll afterwards would leave no swatch checked.
                uncheckAll()
                view!!.findViewById<Colorcheckview>(R.id.cvcolor1).setcheck(true)
                // The color is read at click time, so the dialog receives whatever getcolor
                // returns at that moment.
                imageditactivity.showInputDialog(view!!.findViewById<Colorcheckview>(R.id.cvcolor1).getcolor())
            }

        })
        view!!.findViewById<Colorcheckview>(R.id.cvcolor2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                uncheckAll()
                view!!.findViewById<Colorcheckview>(R.id.cvcolor2).setcheck(true)
                imageditactivity.showInputDialog(view!!.findViewById<Colorcheckview>(R.id.cvcolor2).getcolor())
            }

        })
        view!!.findViewById<Colorcheckview>(R.id.cvcolor3).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                uncheckAll()
                view!!.findViewById<Colorcheckview>(R.id.cvcolor3).setcheck(true)
                imageditactivity.showInputDialog(view!!.findViewById<Colorcheckview>(R.id.cvcolor3).getcolor())
            }

        })
        view!!.findViewById<Colorcheckview>(R.id.cvcolor4).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                uncheckAll()
                view!!.findViewById<Colorcheckview>(R.id.cvcolor4).setcheck(true)
                imageditactivity.showInputDialog(view!!.findViewById<Colorcheckview>(R.id.cvcolor4).getcolor())
            }

        })
        view!!.findViewById<Colorcheckview>(R.id.cvcolor5).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                uncheckAll()
                view!!.findViewById<Colorcheckview>(R.id.cvcolor5).setcheck(true)
                imageditactivity.showInputDialog(view!!.findViewById<Colorcheckview>(R.id.cvcolor5).getcolor())
            }

        })
        view!!.findViewById<Colorcheckview>(R.id.cvcolor6).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                uncheckAll()
                view!!.findViewById<Colorcheckview>(R.id.cvcolor6).setcheck(true)
                imageditactivity.showInputDialog(view!!.findViewById<Colorcheckview>(R.id.cvcolor6).getcolor())
            }

        })
        view!!.findViewById<Colorcheckview>(R.id.cvcolor7).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                uncheckAll()
                view!!.findViewById<Colorcheckview>(R.id.cvcolor7).setcheck(true)
                imageditactivity.showInputDialog(view!!.findViewById<Colorcheckview>(R.id.cvcolor7).getcolor())
            }

        })
        view!!.findViewById<Colorcheckview>(R.id.cvcolor8).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                uncheckAll()
                view!!.findViewById<Colorcheckview>(R.id.cvcolor8).setcheck(true)
                imageditactivity.showInputDialog(view!!.findViewById<Colorcheckview>(R.id.cvcolor8).getcolor())
            }

        })
        view!!.findViewById<Colorcheckview>(R.id.cvcolor9).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                uncheckAll()
                view!!.findViewById<Colorcheckview>(R.id.cvcolor9).setcheck(true)
                imageditactivity.showInputDialog(view!!.findViewById<Colorcheckview>(R.id.cvcolor9).getcolor())
            }

        })


        // Confirm does nothing more here, because the chosen color was already sent when its
        // swatch was tapped; this only closes the panel.
        view!!.findViewById<QMUIAlphaImageButton>(R.id.qib_sure).setOnClickListener(object  :View.OnClickListener{
            override fun onClick(v: View?) {
                imageditactivity.hideFragment()
            }

        })
        // Delete behaves exactly like confirm in this fragment. Neither button clears the swatch
        // checks.
        view!!.findViewById<QMUIAlphaImageButton>(R.id.qib_del).setOnClickListener(object  :View.OnClickListener{
            override fun onClick(v: View?) {
                imageditactivity.hideFragment()
            }

        })
    }

    /**
     * Unchecks the nine swatches by id. Any swatch added to the layout must also be listed here,
     * or it could stay checked alongside a newly picked one.
     */
    private fun uncheckAll(){
        view!!.findViewById<Colorcheckview>(R.id.cvcolor1).setcheck(false)
        view!!.findViewById<Colorcheckview>(R.id.cvcolor2).setcheck(false)
        view!!.findViewById<Colorcheckview>(R.id.cvcolor3).setcheck(false)
        view!!.findViewById<Colorcheckview>(R.id.cvcolor4).setcheck(false)
        view!!.findViewById<Colorcheckview>(R.id.cvcolor5).setcheck(false)
        view!!.findViewById<Colorcheckview>(R.id.cvcolor6).setcheck(false)
        view!!.findViewById<Colorcheckview>(R.id.cvcolor7).setcheck(false)
        view!!.findViewById<Colorcheckview>(R.id.cvcolor8).setcheck(false)
        view!!.findViewById<Colorcheckview>(R.id.cvcolor9).setcheck(false)
    }

}
