/*
 * Checks the stock screen against a stub server with the shop logged in. It reads the total and
 * the per-product count, then opens the movements screen, first with all movements and then after
 * pressing the income button. The numbers agree: 3 units in, less 1 sold, leaves a stock of 2.
 */
package com.garleno.garleno.frgMine.inventory;

import static com.garleno.garleno.frgMine.Screens.next;
import static com.garleno.garleno.frgMine.Screens.open;
import static com.garleno.garleno.frgMine.Screens.row;
import static com.garleno.garleno.frgMine.Screens.rows;
import static com.garleno.garleno.frgMine.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** U3: stock from received orders less what was sold, and its movements, all or only the outgoing ones. */
@RunWith(RobolectricTestRunner.class)
public class InventoryActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(TestSupport.SHOP);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void stockAndItsMovementsAreShown() {
        InventoryActivity stock = open(InventoryActivity.class, null);
        RecyclerView goods = stock.findViewById(R.id.act_inv_rv);
        rows(goods, 1);
        // The total stock is 2 because 3 units came in and 1 went out, which the movements below
        // show as +3 and -1.
        assertEquals("2", text(stock, R.id.act_inv_tv_allStock));
        assertEquals("2", text(row(goods, R.id.item_rv_in_tv_detail, "爱他美卓萃1段"), R.id.item_rv_in_tv_count));

        stock.findViewById(R.id.act_inv_bt).performClick();
        InventoryChangeDetailActivity moves = open(InventoryChangeDetailActivity.class, next(stock, InventoryChangeDetailActivity.class));
        RecyclerView list = moves.findViewById(R.id.act_icd_rv);
        rows(list, 2);
        // The sale row shows its change as -1 and the stock after that change as 2.
        View sold = row(list, R.id.item_rv_ic_tv_type, "销售出库");
        assertEquals("-1", text(sold, R.id.item_rv_ic_tv_change_count));
        assertEquals("2", text(sold, R.id.item_rv_ic_tv_inventory_count));
        // After the income button the test waits until the adapter holds one item, which is the +3
        // movement.
        moves.findViewById(R.id.income).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("+3", text(row(list, R.id.item_rv_ic_tv_type, "进货入库"), R.id.item_rv_ic_tv_change_count));
    }
}
