// Stand-in for the Curios API's ICuriosItemHandler: an entity's curio slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface ICuriosItemHandler {
	Optional<ItemStack> findFirstCurio(Item item);
}
