/*
 * Builds a two-level tree of POS sales counts from three intent extras and shows it in a TreeView
 * that fills the layout's container. onCreate reads the shop list, the goods list and the nested
 * count map, then buildTree adds one level-0 node per goods item and, under each, one level-1 node
 * per shop carrying that item's count at that shop. Each goods node's count becomes the sum of its
 * children. buildTree relies on root and all three extras being set first, which onCreate does
 * before calling it.
 */
package com.garleno.garleno.frgMine.sales.calculator

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.garleno.garleno.R
import com.garleno.garleno.model.POSCount
import com.garleno.garleno.utils.SharePreUtils
import com.garleno.garleno.views.treeview.TreeNode
import com.garleno.garleno.views.treeview.TreeView

import kotlinx.android.synthetic.main.act_pos_calculate.*

/**
 * 用于显示pos机数据图表
 */
class PosCalculateActivity : AppCompatActivity() {
    private val mContext: Context = this
    var treeView: TreeView? = null
    var data: HashMap<String, HashMap<String, Int>>? = null //根据shopid分类，里边根据goodid分类，产生hashmap，最后是商品数量
    var shops: ArrayList<POSCount.Shop>? = null  //所有门店名称
    var goods: ArrayList<POSCount.GoodsDataBean>? = null  //所有产品名称
    var root: TreeNode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化沉浸式
        setContentView(R.layout.act_pos_calculate)
        window.statusBarColor = Color.parseColor(SharePreUtils.getMainColor(mContext))
        //获取数据并且进行基本处理
        shops = intent.getSerializableExtra("list_shops") as ArrayList<POSCount.Shop>
        goods = intent.getSerializableExtra("goods") as ArrayList<POSCount.GoodsDataBean>
        data = intent.getSerializableExtra("data") as HashMap<String, HashMap<String, Int>>

        //初始化ActionBar
        initActionBar()

        //初始化treeview
        root = TreeNode.root()
        // Needs root from the line above and runs before the TreeView is constructed from that
        // root.
        buildTree()
        treeView = TreeView(root!!, this, CalculatorNodeViewFactory())
        val view = treeView!!.view
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(view)
    }

    /**
     * 初始化ActionBar
     */
    private fun initActionBar(){
        ab_ll_left.setOnClickListener { finish() }
        ab_tv_centre.text="我的销售"
    }

    /**
     * 解析数据构建treeview树节点
     */
    private fun buildTree(){
        //生成节点
        repeat(goods!!.size){
            val shop = goods!![it]
            val node = TreeNode(shop)
            //进行数量计算
            node.level = 0
            var childCount = 0
            repeat(shops!!.size){
                val data2 = data!![shops!![it].id]
                val shop2 = POSCount.Shop(shops!![it].name)
                // A shop with no entry in data, or with no entry for this goods id, both get 0.
                // For example, if shop A sold goods g three times and shop B has no map, the
                // children carry 3 and 0 and the parent total is 3.
                if(data2!=null&&data2[shop.id]!=null){
                    val count = data2[shop.id]
                    shop2.count = count!!
                }else{
                    shop2.count=0
                }
                childCount+=shop2.count
                // A fresh Shop is built for each child, so every goods node gets its own set of
                // shop nodes rather than sharing the objects from shops.
                val node2 = TreeNode(shop2)
                node2.level = 1
                node.addChild(node2)
            }
            // The total is written onto the goods bean from the extras list itself, which is also
            // the object held by the level-0 node.
            shop.count = childCount
            root!!.addChild(node)
        }
    }
}
