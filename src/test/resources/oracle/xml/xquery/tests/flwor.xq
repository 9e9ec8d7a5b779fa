let $a := 1 + 2 * 3
return ($a, "x" || "y", for $i in (3, 1, 2) order by $i descending return $i,
        <e a="{$a}" b="lit">t{ $a - 1 }</e>)
